/*
 * Shows a Swing window that draws a billiard table model with its balls and cue, and offers menus
 * to start, save, load and quit games and to set friction. The constructor stores the model and
 * drawing sizes through initialize, places a TablePainting component on the layered pane, then
 * builds the menus and shows the frame. Each repaint reads ball positions from the table, scales
 * them by SCALE, and draws the cue only while no ball moves. A repaint during motion sets
 * MyIsModelChanged, which the New game, Load and Exit actions check to offer saving first. Games
 * are written with XMLWriter and read with XMLReader as .bll files.
 */
package org.pritazo.mm.myVirtualBilliards.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.pritazo.mm.Main;
import org.pritazo.mm.io.ReadFromJar;
import org.pritazo.mm.io.XMLReader;
import org.pritazo.mm.io.XMLWriter;
import org.pritazo.mm.myVirtualBilliards.model.BallColor;
import org.pritazo.mm.myVirtualBilliards.model.IBall;
import org.pritazo.mm.myVirtualBilliards.model.ICue;
import org.pritazo.mm.myVirtualBilliards.model.ITable;

public class PaintTable extends JFrame {
    private static final int SCALE = 2;  // масштаб координат шаров на экране
    /**
     * Set true by the painter on any repaint while balls move. Cleared by initialize, by a
     * successful Save, and by New game, Load or Exit once the user has saved or chosen not to.
     */
    public boolean MyIsModelChanged;
    /**
     * The reader and writers get this same object, and the field is reassigned only in initialize,
     * so the painter shows whatever they put into it.
     */
    private ITable   myInnerTable; 
    /**
     * Its angle and force place the drawn cue.
     */
    private ICue     myCue;
    
    /** Creates a new instance of PaintTable */
    public PaintTable(ITable table, ICue cue) {
        super("VirtualBilliards");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // Must run before setBounds, because the sizes stay zero until initialize sets them. myX
        // and myY already hold 200 and 120, since field initializers run right after super.
        initialize(table, cue);
        
        JLayeredPane lp = getLayeredPane();
        TablePainting tp = new TablePainting(); 
        // With the default sizes the bounds are x 40, y -40, width 748, height 868. Painting uses
        // component coordinates, so a point drawn at (myX, myY) lands at (240, 80) in the layered
        // pane.
        tp.setBounds(myX - myCueLength, myY - myCueLength, 
                myX + myWidthT + 2 * myRadiusOut + myCueLength,  
                myY + myLengthT + 2 * myRadiusOut + myCueLength);
        lp.add(tp, JLayeredPane.DEFAULT_LAYER);
        setLayeredPane(lp);
        
        JMenuBar mb = new JMenuBar();
        mb.add(createFileMenu());
        mb.add(createPropertyMenu());
        setJMenuBar(mb);
        
        setSize(800, 800);
        
        setLocation(150, 10);
        
        setVisible(true);
    }
    
    /**
     * Returns true only when the write finishes without an exception. A cancelled dialog shows a
     * message, and a failed write only prints to standard output.
     */
    private boolean saveGame() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Save as");

        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                // The test is on the bare suffix without a dot, so a name such as "gamebll" is
                // listed and accepted.
                return f.getName().endsWith("bll");
            }
            @Override
            public String getDescription() {
                return "Files(*.bll)";
            }
        });
        
        File dirFile = new File(System.getProperty("user.dir"));
        // mkdir does nothing when the working directory already exists.
        dirFile.mkdir();
        fc.setCurrentDirectory(dirFile);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        int result = fc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            
            try {                             
                File tFile = fc.getSelectedFile();
                // For example, "game" becomes "game.bll", while "game.bll" is kept as chosen.
                if (!tFile.getName().endsWith("bll")) {
                    tFile = new File(tFile.getAbsolutePath() + ".bll");
                }
                OutputStream outputFile = new FileOutputStream(tFile);
                XMLWriter xmlWriter = new XMLWriter();            
                // The friction item passes false to the same method for its write.
                xmlWriter.write(this.myInnerTable, outputFile, true);
                return true;
            } catch (Exception e) {
                System.out.println("can't save");
                e.printStackTrace();
            }
        } else {
            JOptionPane.showMessageDialog(this, "File not saved");
        }
        // A cancelled dialog or a failed write returns false, so callers keep the game unsaved.
        return false;
    }
    
    private JMenu createPropertyMenu() { //возможность ввода параметров, которые по умолчанию
        JMenu property = new JMenu("Property");
        //Property friction
        JMenuItem propertyFriction = new JMenuItem(new AbstractAction("Friction") {
            public void actionPerformed(ActionEvent e) {
                // The input box is prefilled with the current friction. Cancel returns null and
                // leaves the table untouched.
                String result = JOptionPane.showInputDialog(PaintTable.this, 
                                                            "input friction", String.valueOf(myInnerTable.getFriction()));
                if (result != null) {
                    myInnerTable.setFriction(Double.parseDouble(result));
                    try {                             
                        // The relative path resolves against the working directory. If the file
                        // can't be opened, the exception lands in the catch and the new friction
                        // stays set only in memory.
                        OutputStream outputFile = new FileOutputStream("initialize/friction.bll");
                        XMLWriter xmlWriter = new XMLWriter();            
                        xmlWriter.write(myInnerTable, outputFile, false);
                                    
                    } catch (Exception exx) {
                        System.out.println("can't load");
                        exx.printStackTrace();
                    }
                }
            }
        });  
        // Each menu item gets its own shift-letter accelerator: F here, and N, L, S and Q in the
        // File menu.
        propertyFriction.setAccelerator(KeyStroke.getKeyStroke("shift F"));
        property.add(propertyFriction); 
        
        return property;
    }
    
    private JMenu createFileMenu() {
        JMenu file = new JMenu("File");

        //NEW game
        JMenuItem fileNewGame = new JMenuItem(new AbstractAction("New game") {
            public void actionPerformed(ActionEvent e) {
                if (MyIsModelChanged) {
                    // YES_OPTION and OK_OPTION share the value 0, so Yes saves. No skips the save
                    // and goes on; Cancel, or a save that was not made, keeps the game.
                    int result = JOptionPane.showConfirmDialog(PaintTable.this, "Save this game?");
                    // && binds tighter than ||. Closing the dialog returns CLOSED_OPTION, which
                    // matches neither test, so it goes on like No. Yes followed by a failed or
                    // cancelled save returns here.
                    if (result == JOptionPane.OK_OPTION && !saveGame() || result == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                    MyIsModelChanged = false;
                }
                // The table is passed in rather than replaced, so the next repaint draws the state
                // this reader leaves in it.
                ReadFromJar rJ = new ReadFromJar(myInnerTable, "initialize/initial.bll", true);
                rJ.init();
            }
        });  
        fileNewGame.setAccelerator(KeyStroke.getKeyStroke("shift N"));
        
        //Load
        JMenuItem fileLoad = new JMenuItem(new AbstractAction("Load") {
            public void actionPerformed(ActionEvent e) {
                // Held false for the whole load. Every exit path sets it back to true: a refused
                // save, a cancelled chooser, a failed parse and a success.
                Main.MyIsGameChecked = false;
                if (MyIsModelChanged) {
                    int result = JOptionPane.showConfirmDialog(PaintTable.this, "Save this game?");
                    if (result == JOptionPane.OK_OPTION && !saveGame() || result == JOptionPane.CANCEL_OPTION) {
                        // Restored before the early return so the flag isn't left false.
                        Main.MyIsGameChecked = true;
                        return;
                    }
                    MyIsModelChanged = false;
                }
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Choose file");

                fc.setFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        }
                        return f.getName().endsWith("bll");
                    }
                    @Override
                    public String getDescription() {
                        return "Files(*.bll)";
                    }
                });
                
                File dirFile = new File(System.getProperty("user.dir"));
                dirFile.mkdir();
                fc.setCurrentDirectory(dirFile);
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                
                // The chooser filter here is the same one used by saveGame.
                int result = fc.showOpenDialog(PaintTable.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    
                    try {                             
                        // Any exception from opening or parsing is printed, and the table keeps
                        // whatever the parser had already put into it. MyIsModelChanged stays
                        // false, so a loaded game can be left without a prompt until balls move.
                        InputStream inputFile = new FileInputStream(fc.getSelectedFile());
                        XMLReader xmlReader = new XMLReader(inputFile, myInnerTable, true);            
                        xmlReader.parse();
                                    
                    } catch (Exception ex) {
                        System.out.println("can't load");
                        ex.printStackTrace();
                    }
                }
                // Reached after both an approved and a cancelled chooser.
                Main.MyIsGameChecked = true;
            }
        });  
        fileLoad.setAccelerator(KeyStroke.getKeyStroke("shift L"));
              
        //Save
        JMenuItem fileSave = new JMenuItem(new AbstractAction("Save") {
            public void actionPerformed(ActionEvent e) {
                // The flag is cleared only when saveGame reports that the write succeeded.
                if (saveGame()) {
                    MyIsModelChanged = false;
                }
            }
        });  
        fileSave.setAccelerator(KeyStroke.getKeyStroke("shift S"));
                
        //Exit
        JMenuItem fileExit = new JMenuItem(new AbstractAction("Exit") {
            public void actionPerformed(ActionEvent e) {
                if (MyIsModelChanged) {
                    int result = JOptionPane.showConfirmDialog(PaintTable.this, "Save this game?");
                    if (result == JOptionPane.OK_OPTION && !saveGame() || result == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                    MyIsModelChanged = false;
                }
                System.exit(0);
            }
        });  
        fileExit.setAccelerator(KeyStroke.getKeyStroke("shift Q"));
                
        // Items are New game, then Save and Load, then Exit, split by two separators.
        file.add(fileNewGame);
        file.addSeparator();
        file.add(fileSave);
        file.add(fileLoad);
        file.addSeparator();
        file.add(fileExit);
        
        return file;
    }
    
     /**
      * Top-left corner of the table's outer frame, in TablePainting coordinates.
      */
     private int myX = 200;
     private int myY = 120;     
     /**
      * myRadiusOut is both the radius of the corner circles and the width of the border around the
      * green field. Pockets are circles of radius myRadiusInside. myWidthT and myLengthT are the
      * field's horizontal and vertical size in pixels.
      */
     private int myRadiusOut; 
     private int myRadiusInside;
     private int myDiameterBall;
     private int myLengthT;
     private int myWidthT;
     private int myCueLength;
     private int myCueWidth;
     
    /**
     * Public and repeatable, but the painter's bounds are computed only once, in the constructor,
     * from these sizes.
     */
    public void initialize(ITable table, ICue cue) {
        myInnerTable = table; 
        myCue = cue;
        myRadiusOut = 31; 
        myRadiusInside = 20;
        myDiameterBall = 26;
        myLengthT = 526;
        myWidthT = 326;
        myCueLength = 160;
        myCueWidth = 8;
        MyIsModelChanged = false;
    }
     
     class TablePainting extends JComponent {
         @Override
         public void paint(Graphics g) {
             // Shapes are filled in order, and later fills cover earlier ones: white frame, gray
             // rails, white band, green field, pockets, balls, then cue.
             super.paintComponent(g);
             //RadiusOut
             g.setColor(java.awt.Color.white);
             // With the defaults, the right circles start at x 526 and the bottom ones at y 646.
             // Each is 62 wide, so the frame spans x 200 to 588 and y 120 to 708.
             g.fillOval(myX, myY, 2*myRadiusOut, 2*myRadiusOut);
             g.fillOval(myX, myY + myLengthT, 2*myRadiusOut, 2*myRadiusOut);
             g.fillOval(myX + myWidthT, myY, 2*myRadiusOut, 2*myRadiusOut);
             g.fillOval(myX + myWidthT, myY + myLengthT, 2*myRadiusOut, 2*myRadiusOut);
             // Strips of width myRadiusInside run along each side, and the corner circles round
             // their ends.
             g.fillRect(myX + myRadiusOut, myY, myRadiusInside, myLengthT + 2*myRadiusOut);
             g.fillRect(myX + myWidthT + myRadiusOut - myRadiusInside , myY, myRadiusInside, myLengthT + 2*myRadiusOut);
             g.fillRect(myX, myY + myRadiusOut, myWidthT + 2*myRadiusOut, myRadiusInside);
             g.fillRect(myX, myY + myLengthT + myRadiusOut - myRadiusInside, myWidthT + 2*myRadiusOut, myRadiusInside);
             
             //RadiusInside
             g.setColor(java.awt.Color.LIGHT_GRAY);
             // Each rail is shortened by one pocket radius at both ends. The top rail, for
             // example, runs from x 251 for 326 - 40 = 286 pixels.
             g.fillRect(myX + myRadiusOut + myRadiusInside, myY, myWidthT - 2*myRadiusInside, myRadiusOut);
             g.fillRect(myX, myY + myRadiusOut + myRadiusInside, myRadiusOut, myLengthT - 2 * myRadiusInside);
             g.fillRect(myX + myRadiusOut + myRadiusInside, myY + myLengthT + myRadiusOut, myWidthT - 2 * myRadiusInside, myRadiusOut);
             g.fillRect(myX + myWidthT + myRadiusOut, myY + myRadiusOut + myRadiusInside, myRadiusOut, myLengthT - 2 * myRadiusInside);
             
             //delim
             g.setColor(java.awt.Color.white);
             // y is 120 + (526 + 20) / 2 = 393 with integer division, and the height is 40. The
             // green field covers 151 to 677, so only the band's parts in the side borders stay
             // visible.
             g.fillRect(myX, myY + (myLengthT + myRadiusInside)/2, myWidthT + 2*myRadiusOut, 2 * myRadiusInside);
             
             //gameField
             g.setColor(java.awt.Color.green);
             g.fillRect(myX + myRadiusOut, myY + myRadiusOut, myWidthT, myLengthT);
             
             //holes rounded
             g.setColor(java.awt.Color.gray);
             // These side pockets share the band's top, y 393. Their centres fall at x 231 and
             // 557, the field's left and right edges, and at y 413.
             g.fillOval(myX + (myRadiusOut - myRadiusInside), myY + (myLengthT + myRadiusInside)/2, 2 * myRadiusInside, 2 * myRadiusInside);
             g.fillOval(myX + myWidthT + (myRadiusOut - myRadiusInside), myY + (myLengthT + myRadiusInside)/2, 2 * myRadiusInside, 2 * myRadiusInside);
             
             //edge holes
             g.setColor(java.awt.Color.gray);
             // The offset of 31 - 20 = 11 centres each pocket on a field corner. For example, the
             // top-left pocket's centre is (231, 151).
             g.fillOval(myX + (myRadiusOut - myRadiusInside), myY + (myRadiusOut - myRadiusInside), 2 * myRadiusInside, 2 * myRadiusInside);
             g.fillOval(myX + (myRadiusOut - myRadiusInside), myY + (myRadiusOut - myRadiusInside) + myLengthT, 2 * myRadiusInside, 2 * myRadiusInside);
             g.fillOval(myX + (myRadiusOut - myRadiusInside) + myWidthT, myY + (myRadiusOut - myRadiusInside), 2 * myRadiusInside, 2 * myRadiusInside);
             g.fillOval(myX + (myRadiusOut - myRadiusInside) + myWidthT, myY + (myRadiusOut - myRadiusInside) + myLengthT, 2 * myRadiusInside, 2 * myRadiusInside);
             
             //balls
             for (IBall ball : myInnerTable.balls()) {  
                 // Null entries in the ball list are skipped.
                 if (ball != null) {                     
                     g.setColor(ballColor(ball.getColor())); 
                     // Model coordinates are doubled and rounded by adding 0.5 before the int
                     // cast, which rounds correctly for non-negative values. For example, X = 10.3
                     // gives 21, and the oval's left edge is 231 + 21 = 252. This point is the
                     // oval's top-left corner, not its centre.
                     g.fillOval(myX + myRadiusOut + (int)(ball.getCoordinate().X * SCALE + 0.5), myY + myRadiusOut + (int)(ball.getCoordinate().Y*SCALE + 0.5), myDiameterBall, myDiameterBall);                 
                 }
             }
             
             //cue
             if (!myInnerTable.areBallsMoving()) {
                 IBall tmpBall = null;
                 // If several balls are white, the last one in the list wins. With no white ball,
                 // no cue is drawn.
                 for (IBall ball : myInnerTable.balls()) {
                     if (ball != null && ball.getColor() == BallColor.WHITE) {
                         tmpBall = ball;
                     }
                 }
                 if (tmpBall != null) {
                     g.setColor(Color.DARK_GRAY);
                     // myDiameterBall/2 is integer division, 13, so this shifts from the oval
                     // corner to the ball's centre.
                     int tmpX = myX + myRadiusOut + (int)(tmpBall.getCoordinate().X * SCALE + 0.5) + (int)(myDiameterBall/2 + 0.5);
                     int tmpY = myY + myRadiusOut + (int)(tmpBall.getCoordinate().Y * SCALE + 0.5) + (int)(myDiameterBall/2 + 0.5);
                     // A guide line of myCueLength pixels runs from the centre toward the angle.
                     // Screen y grows downward, so a positive angle turns clockwise on screen.
                     // Angle 0 ends at (tmpX + 160, tmpY).
                     g.drawLine(tmpX, tmpY, tmpX + (int) (myCueLength*Math.cos(myCue.getAngle()) + 0.5), tmpY + (int) (myCueLength*Math.sin(myCue.getAngle()) + 0.5));
                     
                     g.setColor(Color.RED);
                     // The cue lies on the side opposite the guide line. Its tip sits
                     // myDiameterBall + 10 * force behind the centre, so more force draws it
                     // further back. The fifth point repeats the first to close the outline. For
                     // angle 0 and force 0, the tip corners are (tmpX - 26, tmpY ± 4) and the butt
                     // corners are (tmpX - 186, tmpY ± 8). myCueWidth/2 is the integer 4.
                     g.drawPolyline(new int[]{tmpX - (int)((myDiameterBall + 10*myCue.getForce())*Math.cos(myCue.getAngle()) + myCueWidth/2*Math.sin(myCue.getAngle())), 
                                              tmpX - (int)((myDiameterBall + myCueLength + 10*myCue.getForce())*Math.cos(myCue.getAngle()) + myCueWidth*Math.sin(myCue.getAngle())), 
                                              tmpX - (int)((myDiameterBall + myCueLength + 10*myCue.getForce())*Math.cos(myCue.getAngle()) - myCueWidth*Math.sin(myCue.getAngle())),                                  
                                              tmpX - (int)((myDiameterBall + 10*myCue.getForce())*Math.cos(myCue.getAngle()) - myCueWidth/2*Math.sin(myCue.getAngle())),
                                              tmpX - (int)((myDiameterBall + 10*myCue.getForce())*Math.cos(myCue.getAngle()) + myCueWidth/2*Math.sin(myCue.getAngle())),                   }, 

                                              new int[]{tmpY - (int)((myDiameterBall + 10*myCue.getForce())*Math.sin(myCue.getAngle()) - myCueWidth/2*Math.cos(myCue.getAngle())), 
                                              tmpY - (int)((myDiameterBall + myCueLength + 10*myCue.getForce())*Math.sin(myCue.getAngle()) - myCueWidth*Math.cos(myCue.getAngle())),  
                                              tmpY - (int)((myDiameterBall + myCueLength + 10*myCue.getForce())*Math.sin(myCue.getAngle()) + myCueWidth*Math.cos(myCue.getAngle())), 
                                              tmpY - (int)((myDiameterBall + 10*myCue.getForce())*Math.sin(myCue.getAngle()) + myCueWidth/2*Math.cos(myCue.getAngle())),
                                              tmpY - (int)((myDiameterBall + 10*myCue.getForce())*Math.sin(myCue.getAngle()) - myCueWidth/2*Math.cos(myCue.getAngle()))},       
                                              5);
                 }                
             } else {
                 // Set on every repaint during motion. A game counts as changed only once the
                 // painter has seen balls moving.
                 MyIsModelChanged = true;
             }
         }
         
         /**
          * Constants not listed fall to the default and draw green, the same colour as the playing
          * field.
          */
         private java.awt.Color ballColor(BallColor bc) {
             switch(bc) {
                 case WHITE:
                     return java.awt.Color.WHITE;
                 case BLACK:
                     return java.awt.Color.BLACK;
                 case RED:
                     return java.awt.Color.RED;
                 case YELLOW:
                     return java.awt.Color.YELLOW;
                 case ORANGE:
                     return java.awt.Color.ORANGE; 
                 case PINK:
                     return java.awt.Color.PINK;
                 case MAGENTA:
                     return java.awt.Color.MAGENTA;
                 case CYAN:
                     return java.awt.Color.CYAN;
                 case LIGHT_GRAY:
                     return java.awt.Color.LIGHT_GRAY;
                 case BLUE:
                     return java.awt.Color.BLUE;
                 default:
                     return java.awt.Color.GREEN;                
             }
         }
     }  
}
