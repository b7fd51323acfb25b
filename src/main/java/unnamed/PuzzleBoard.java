/*
 * Runs one puzzle stage. A grid of target cells is copied into the static map, and four random
 * pieces wait in side slots; the player picks one and drops it on the grid. handleInput reads one
 * key per call, moving a cursor over the slots or, once a piece is chosen, over the grid.
 * placePiece clears the cells the piece matches exactly, scores 40 and refills that slot. paint
 * draws the picture, the remaining cells, the slot pieces and the cursor, and counts down the
 * result message; when no cell is left, handleInput moves GameCanvas to the next stage.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PuzzleBoard
{

    public static final int colors[] = {
        0, 0x808000, 0xffff00, 64, 128, 192, 255, 0x808080, 0xff00ff, 0xff0000
    };
    /**
     * Ten shapes, each two rows by three columns. A nonzero cell of 1 or 2 must meet the same
     * value in the map, and it also picks the first or second block image of the piece's color.
     */
    public static final byte shapes[][][] = {
        {
            {
                1, 2, 0
            }, {
                0, 0, 0
            }
        }, {
            {
                1, 0, 1
            }, {
                0, 0, 0
            }
        }, {
            {
                0, 0, 0
            }, {
                2, 0, 2
            }
        }, {
            {
                0, 2, 1
            }, {
                0, 0, 0
            }
        }, {
            {
                0, 2, 0
            }, {
                0, 1, 0
            }
        }, {
            {
                0, 2, 0
            }, {
                2, 0, 0
            }
        }, {
            {
                1, 0, 0
            }, {
                2, 0, 0
            }
        }, {
            {
                1, 0, 0
            }, {
                0, 1, 0
            }
        }, {
            {
                0, 2, 0
            }, {
                0, 0, 0
            }
        }, {
            {
                0, 0, 0
            }, {
                0, 1, 0
            }
        }
    };
    /**
     * Static, so the grid being played is shared by all instances and readable from other classes;
     * indexed map[row][column].
     */
    public static byte map[][];
    /**
     * Counts handleInput calls; keys other than key code 5 are ignored until it reaches 30.
     */
    private int tickCount;
    private int cellWidth;
    private int cellHeight;
    private int boardWidth;
    private int boardHeight;
    private int boardX;
    private int boardY;
    /**
     * Pixel origin of the cursor: 105,45 beside the slots, or one cell in from the board corner
     * (9,9) while a piece is being placed.
     */
    private short cursorPos[];
    /**
     * Four slot values from 0 to 39: the units digit picks the shape, the tens digit the color.
     */
    private byte pieces[];
    private byte selectedType;
    /**
     * Slot the selected piece came from, refilled after a successful placement.
     */
    private byte selectedIndex;
    private Image background;
    private Image arrowImages[];
    private Image pointImage;
    public static Image picture;
    /**
     * A slot index from 0 to 3 outside selection, and a map column while selecting.
     */
    private byte cursorX;
    /**
     * Map row while selecting; it keeps its value between selections.
     */
    private byte cursorY;
    private boolean selecting;
    private Image blockImages[];
    /**
     * Paints left for the current result message; each result sets it to 30.
     */
    private int messageTimer;
    /**
     * Last outcome: 40 for a placement, -1 for a mismatch, -20 for a discarded piece, 0 before
     * any.
     */
    private int result;
    private int score;
    private Random random;

    /**
     * The board works on its own copy of the given grid, row by row, so placements leave the
     * caller's array as it was. It needs at least one row, since map[0] is read.
     */
    public PuzzleBoard(byte layout[][])
    {
        messageTimer = 0;
        tickCount = 0;
        random = new Random(System.currentTimeMillis());
        pieces = new byte[4];
        // Each slot starts with a random piece from 0 to 39.
        for(int i = 0; i < pieces.length; i++)
            pieces[i] = (byte)nextRandom(0, 39);

        cellWidth = 7;
        cellHeight = 7;
        boardX = 2;
        boardY = 2;
        // A failed load prints the stack trace and leaves every image after it unassigned.
        try
        {
            background = Image.createImage("/img/back.png");
            arrowImages = new Image[2];
            arrowImages[0] = Image.createImage("/img/arrowa.png");
            arrowImages[1] = Image.createImage("/img/arrowb.png");
            blockImages = new Image[8];
            blockImages[0] = Image.createImage("/img/arrow1.png");
            blockImages[1] = Image.createImage("/img/arrow2.png");
            blockImages[2] = Image.createImage("/img/arrow3.png");
            blockImages[3] = Image.createImage("/img/arrow4.png");
            blockImages[4] = Image.createImage("/img/arrow5.png");
            blockImages[5] = Image.createImage("/img/arrow6.png");
            blockImages[6] = Image.createImage("/img/arrow7.png");
            blockImages[7] = Image.createImage("/img/arrow8.png");
            pointImage = Image.createImage("/img/point.png");
            // The picture file is chosen by GameCanvas.picIndex.
            picture = Image.createImage("/img/pic-" + GameCanvas.picIndex + ".png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        map = new byte[layout.length][];
        for(int i = 0; i < map.length; i++)
        {
            map[i] = new byte[layout[i].length];
            System.arraycopy(layout[i], 0, map[i], 0, map[i].length);
        }
        // Board size in pixels; for example a 10-column, 8-row map gives 70 by 56.
        boardWidth = cellWidth * map[0].length;
        boardHeight = cellHeight * map.length;
        // The cursor starts in the slot column, on slot 0.
        cursorPos = (new short[] {
            105, 45
        });
        cursorX = 0;
        selecting = false;
        score = 0;
        result = 0;
    }

    /**
     * True once every cell is zero, which is how a stage ends; a map with no rows also counts as
     * empty.
     */
    private boolean isMapEmpty()
    {
        for(int i = 0; i < map.length; i++)
        {
            for(int j = 0; j < map[i].length; j++)
                if(map[i][j] != 0)
                    return false;

        }

        return true;
    }

    /**
     * column and row are the map cell under the shape's top-left cell. The method
     * returns false and leaves the map unchanged unless every nonzero shape cell equals the map
     * value under it.
     */
    private boolean placePiece(byte column, byte row, byte type)
    {
        // type % 10 keeps only the shape digit, so the color never affects matching.
        byte shape[][] = shapes[type % 10];
        // The first pass only checks, so a partial match clears nothing. Example: shape 0 at
        // column 3, row 1 needs map[1][3] == 1 and map[1][4] == 2.
        for(int j = 0; j < shape[0].length; j++)
        {
            for(int k = 0; k < shape.length; k++)
            {
                if(shape[k][j] == 0)
                    continue;
                byte cell = shape[k][j];
                System.out.println("te = " + cell + ",x=" + j + ",y=" + k);
                int x = column + j;
                int y = row + k;
                // A shape cell past the map's last row or column has no map value to match.
                if(y >= map.length || x >= map[y].length)
                    return false;
                System.out.println("mapInfo[x][y]=" + map[y][x]);
                if(map[y][x] - cell == 0)
                    continue;
                return false;
            }

        }

        // The second pass sets every matched cell to zero and refills the source slot with a new
        // random piece.
        for(int j = 0; j < shape[0].length; j++)
        {
            for(int k = 0; k < shape.length; k++)
            {
                if(shape[k][j] == 0)
                    continue;
                byte cell = shape[k][j];
                System.out.println("te = " + cell + ",x=" + j + ",y=" + k);
                int x = column + j;
                int y = row + k;
                System.out.println("mapInfo[x][y]=" + map[y][x]);
                map[y][x] = 0;
                pieces[selectedIndex] = (byte)nextRandom(0, 39);
            }

        }

        return true;
    }

    public void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, used for every draw here.
        g.drawImage(background, 0, 0, 20);
        // The picture sits one cell in from the board corner, the same point the selection cursor
        // uses as its origin.
        g.drawImage(picture, boardX + cellWidth, boardY + cellHeight, 20);
        g.setColor(0xff0000);
        g.drawString(String.valueOf(score), 95, 10, 20);
        // Each paint with a pending message takes one from messageTimer, so a message set to 30
        // lasts 30 paints; a positive result shows the points gained.
        if(result > 0 && messageTimer > 0)
        {
            messageTimer--;
            g.setFont(GameCanvas.font);
            g.setColor(0xffffff);
            g.drawString("\u62FC\u56FE\u6210\u529F,\u52A0" + result + "\u5206", boardX, 95, 20);
        }
        if(result == -1 && messageTimer > 0)
        {
            messageTimer--;
            g.setFont(GameCanvas.font);
            g.setColor(0xffffff);
            g.drawString("\u62FC\u56FE\u4E0D\u543B\u5408!", boardX, 95, 20);
        } else
        if(result == -20 && messageTimer > 0)
        {
            messageTimer--;
            g.setFont(GameCanvas.font);
            g.setColor(0xffffff);
            g.drawString("\u5DF2\u5220\u9664\u9009\u62E9\u56FE\u5F62!", boardX, 95, 20);
        }
        // Each nonzero map cell is drawn at its cell position with arrowImages[value - 1], so map
        // values must be 1 or 2.
        for(int i = 0; i < map.length; i++)
        {
            for(int j = 0; j < map[i].length; j++)
                if(map[i][j] != 0)
                {
                    int x = boardX + cellWidth * j;
                    int y = boardY + cellHeight * i;
                    byte value = map[i][j];
                    g.drawImage(arrowImages[value - 1], x, y, 20);
                }

        }

        // A piece value holds its shape in the units digit and its color in the tens digit
        for(int slot = 0; slot < pieces.length; slot++)
        {
            byte piece = pieces[slot];
            byte shape[][] = shapes[piece % 10];
            int color = piece / 10;
            // Slots stack 22 pixels apart (cellHeight plus 15) from y = 45, so slot 2 sits at y =
            // 89.
            int slotY = 45;
            for(int i = 0; i < slot; i++)
                slotY += cellHeight + 15;

            for(int j = 0; j < shape[0].length; j++)
            {
                for(int k = 0; k < shape.length; k++)
                    if(shape[k][j] != 0)
                    {
                        int x = 95 + cellWidth * j;
                        int y = slotY + cellHeight * k;
                        byte cell = shape[k][j];
                        // Example: piece 27 is shape 7 with color 2, and its cells of value 1 use
                        // blockImages[4].
                        g.drawImage(blockImages[color * 2 + (cell - 1)], x, y, 20);
                    }

            }

        }

        if(selecting)
        {
            byte shape[][] = shapes[selectedType % 10];
            int color = selectedType / 10;
            for(int j = 0; j < shape[0].length; j++)
            {
                for(int k = 0; k < shape.length; k++)
                    if(shape[k][j] != 0)
                    {
                        // With cursorPos at 9,9 the piece's top-left lands on map cell (cursorX,
                        // cursorY): cursorX 3 gives x = 9 + 14 = 23, which is boardX + 3 *
                        // cellWidth.
                        int offsetX = (cursorX - 1) * cellWidth;
                        int offsetY = (cursorY - 1) * cellHeight;
                        int x = j * cellWidth + cursorPos[1] + offsetX;
                        int y = k * cellHeight + cursorPos[0] + offsetY;
                        byte cell = shape[k][j];
                        g.drawImage(blockImages[color * 2 + (cell - 1)], x, y, 20);
                    }

            }

            g.drawImage(pointImage, cursorPos[0] + cursorX * cellWidth, cursorPos[1] + (cursorY - 1) * cellHeight, 20);
        } else
        {
            // Outside selection the pointer sits beside the slot at cursorX, using the same
            // 22-pixel spacing as the slots.
            int x = cursorPos[0];
            int y = cursorPos[1] + cursorX * (cellHeight + 15);
            g.drawImage(pointImage, x, y, 20);
        }
    }

    public void handleInput()
    {
        // Checked before any key, so a cleared map ends the stage at once.
        if(isMapEmpty())
        {
            GameCanvas.nextStage();
            return;
        }
        // Key code 5 works even during the first 30 calls and sets the canvas to state 4.
        if(GameCanvas.isKeyPressed(5, true))
        {
            GameCanvas.setState(4);
            return;
        }
        // Other keys are read only after 30 calls, and as an else chain only one of them acts per
        // call.
        if(tickCount >= 30)
        {
            if(GameCanvas.isKeyPressed(6, true))
            {
                // Discarding a slot piece costs 20 points, floored at 0, and replaces it with a
                // new random piece; while selecting, this key does nothing.
                if(!selecting)
                {
                    pieces[cursorX] = (byte)nextRandom(0, 39);
                    result = -20;
                    score += result;
                    if(score < 0)
                        score = 0;
                    messageTimer = 30;
                }
            } else
            if(GameCanvas.isKeyPressed(2, true))
            {
                cursorX--;
                if(cursorX < 0)
                    cursorX = 0;
            } else
            if(GameCanvas.isKeyPressed(3, true))
            {
                cursorX++;
                // cursorX is clamped to the map's last column first, then to slot 3 when not
                // selecting.
                if(cursorX > map[0].length - 1)
                    cursorX = (byte)(map[0].length - 1);
                // Outside selection cursorX is a slot index, so it stops at the last slot.
                if(!selecting && cursorX > 3)
                    cursorX = 3;
            } else
            if(GameCanvas.isKeyPressed(0, true))
            {
                // Outside selection these keys cycle through slots 0 to 3, wrapping at both ends;
                // while selecting they move the row, clamped to the map.
                if(!selecting)
                {
                    cursorX--;
                    if(cursorX < 0)
                        cursorX = 3;
                } else
                {
                    cursorY--;
                    if(cursorY < 0)
                        cursorY = 0;
                }
            } else
            if(GameCanvas.isKeyPressed(1, true))
            {
                if(!selecting)
                {
                    cursorX++;
                    if(cursorX > 3)
                        cursorX = 0;
                } else
                {
                    cursorY++;
                    if(cursorY > map.length - 1)
                        cursorY = (byte)(map.length - 1);
                }
            } else
            if(GameCanvas.isKeyPressed(4, true))
            {
                // Key code 4 toggles: the first press takes the piece in the slot under the
                // cursor, and the second tries to place it at (cursorX, cursorY).
                if(selecting)
                {
                    selecting = false;
                    System.out.println("Point_Value = " + cursorX);
                    System.out.println("Point_Value2 = " + cursorY);
                    if(placePiece(cursorX, cursorY, selectedType))
                    {
                        System.out.println("success! + 40");
                        messageTimer = 30;
                        score += 40;
                        result = 40;
                    } else
                    {
                        System.out.println("error!");
                        result = -1;
                        messageTimer = 30;
                    }
                    // Whether or not the placement succeeds, the cursor returns to slot 0 beside
                    // the slots.
                    cursorX = 0;
                    cursorPos[0] = 105;
                    cursorPos[1] = 45;
                } else
                {
                    selecting = true;
                    selectedType = pieces[cursorX];
                    selectedIndex = cursorX;
                    System.out.println("NowType=" + selectedType);
                    // cursorX becomes a map column starting at 0, while cursorY keeps its last
                    // value.
                    cursorX = 0;
                    cursorPos[0] = (short)(boardX + cellWidth);
                    cursorPos[1] = (short)(boardY + cellHeight);
                }
            }
        }
        tickCount++;
        // Repaints after every call so the cursor and the message countdown stay current.
        GameCanvas.instance.repaint();
    }

    /**
     * Returns a value from min to max inclusive. For example, with bounds 0 and 39 the remainder of
     * nextInt() by 40 lies in -39 to 39, and a remainder of -17 becomes 17.
     */
    public int nextRandom(int min, int max)
    {
        int offset = random.nextInt() % (max - min + 1);
        if(offset < 0)
            offset = -offset;
        return min + offset;
    }

}
