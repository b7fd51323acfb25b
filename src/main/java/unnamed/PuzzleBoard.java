package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PuzzleBoard
{

    public static final int colors[] = {
        0, 0x808000, 0xffff00, 64, 128, 192, 255, 0x808080, 0xff00ff, 0xff0000
    };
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
    public static byte map[][];
    private int tickCount;
    private int cellWidth;
    private int cellHeight;
    private int boardWidth;
    private int boardHeight;
    private int boardX;
    private int boardY;
    private short cursorPos[];
    private byte pieces[];
    private byte selectedType;
    private byte selectedIndex;
    private Image background;
    private Image arrowImages[];
    private Image pointImage;
    public static Image picture;
    private byte cursorX;
    private byte cursorY;
    private boolean selecting;
    private Image blockImages[];
    private int messageTimer;
    private int result;
    private int score;
    private Random random;

    /**
     * The board works on its own copy of the given grid, row by row, so placements leave the
     * caller's array as it was. It needs at least one row, since map[0] is read.
     */
    public PuzzleBoard(byte abyte0[][])
    {
        messageTimer = 0;
        tickCount = 0;
        random = new Random(System.currentTimeMillis());
        pieces = new byte[4];
        // A piece value runs from 0 to 39. Its units digit picks one of the ten shapes and its
        // tens digit picks a color from 0 to 3.
        for(int i = 0; i < pieces.length; i++)
            pieces[i] = (byte)nextRandom(0, 39);

        cellWidth = 7;
        cellHeight = 7;
        boardX = 2;
        boardY = 2;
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
            // The picture file is chosen by GameCanvas.picIndex, for example "/img/pic-2.png".
            picture = Image.createImage((new StringBuffer()).append("/img/pic-").append(GameCanvas.picIndex).append(".png").toString());
        }
        catch(Exception exception)
        {
            // A failed load is only printed, and the remaining image fields stay unset.
            exception.printStackTrace();
        }
        map = new byte[abyte0.length][];
        for(int i = 0; i < map.length; i++)
        {
            map[i] = new byte[abyte0[i].length];
            System.arraycopy(abyte0[i], 0, map[i], 0, map[i].length);
        }
        // The width is taken from the first row, so every row is expected to have the same length.
        boardWidth = cellWidth * map[0].length;
        boardHeight = cellHeight * map.length;
        cursorPos = (new short[] {
            105, 45
        });
        cursorX = 0;
        selecting = false;
        score = 0;
        result = 0;
    }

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
     * byte0 is the map column and byte1 the map row of the shape's top-left cell. The method
     * returns false and leaves the map unchanged unless every nonzero shape cell equals the map
     * value under it.
     */
    private boolean placePiece(byte byte0, byte byte1, byte byte2)
    {
        byte abyte0[][] = shapes[byte2 % 10];
        for(int j = 0; j < abyte0[0].length; j++)
        {
            for(int k = 0; k < abyte0.length; k++)
            {
                if(abyte0[k][j] == 0)
                    continue;
                byte byte3 = abyte0[k][j];
                System.out.println((new StringBuffer()).append("te = ").append(byte3).append(",x=").append(j).append(",y=").append(k).toString());
                byte byte4 = (byte)(byte0 + j);
                byte byte5 = (byte)(byte1 + k);
                // A shape cell past the map's last row or column has no map value to match.
                if(byte5 >= map.length || byte4 >= map[byte5].length)
                    return false;
                System.out.println((new StringBuffer()).append("mapInfo[x][y]=").append(map[byte5][byte4]).toString());
                if(map[byte5][byte4] - byte3 == 0)
                    continue;
                return false;
            }

        }

        // The map is cleared only in this second pass, so a mismatch found late in the first pass
        // never leaves the map partly cleared.
        for(int l = 0; l < abyte0[0].length; l++)
        {
            for(int i1 = 0; i1 < abyte0.length; i1++)
            {
                if(abyte0[i1][l] == 0)
                    continue;
                byte byte6 = abyte0[i1][l];
                System.out.println((new StringBuffer()).append("te = ").append(byte6).append(",x=").append(l).append(",y=").append(i1).toString());
                byte byte7 = (byte)(byte0 + l);
                byte byte8 = (byte)(byte1 + i1);
                System.out.println((new StringBuffer()).append("mapInfo[x][y]=").append(map[byte8][byte7]).toString());
                map[byte8][byte7] = 0;
                pieces[selectedIndex] = (byte)nextRandom(0, 39);
            }

        }

        return true;
    }

    public void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(background, 0, 0, 20);
        g.drawImage(picture, boardX + cellWidth, boardY + cellHeight, 20);
        g.setColor(0xff0000);
        g.drawString((new StringBuffer()).append("").append(score).toString(), 95, 10, 20);
        // messageTimer drops by one per paint, so a message set to 30 shows for 30 repaints.
        if(result > 0 && messageTimer > 0)
        {
            messageTimer--;
            g.setFont(GameCanvas.font);
            g.setColor(0xffffff);
            g.drawString((new StringBuffer()).append("\u62FC\u56FE\u6210\u529F,\u52A0").append(result).append("\u5206").toString(), boardX, 95, 20);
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
        for(int i = 0; i < map.length; i++)
        {
            for(int j = 0; j < map[i].length; j++)
                if(map[i][j] != 0)
                {
                    int j4 = boardX + cellWidth * j;
                    int k5 = boardY + cellHeight * i;
                    byte byte4 = map[i][j];
                    // Map values must be 0, 1 or 2, since value v draws arrowImages[v - 1].
                    g.drawImage(arrowImages[byte4 - 1], j4, k5, 20);
                }

        }

        // A piece value holds its shape in the units digit and its color in the tens digit
        for(int j1 = 0; j1 < pieces.length; j1++)
        {
            byte byte1 = pieces[j1];
            byte abyte0[][] = shapes[byte1 % 10];
            byte byte2 = (byte)(byte1 / 10);
            int i7 = 45;
            // Slots are spaced cellHeight + 15 = 22 pixels apart from y 45, so slot 2 starts at
            // 89.
            for(int j7 = 0; j7 < j1; j7++)
                i7 += cellHeight + 15;

            for(int k7 = 0; k7 < abyte0[0].length; k7++)
            {
                for(int l = 0; l < abyte0.length; l++)
                    if(abyte0[l][k7] != 0)
                    {
                        int k6 = 95 + cellWidth * k7;
                        int i6 = i7 + cellHeight * l;
                        byte byte3 = abyte0[l][k7];
                        // Shape cells hold 1 or 2, so the index is color * 2 + 0 or 1. That gives
                        // 0 to 7 for the eight block images; piece 27 draws images 4 and 5.
                        g.drawImage(blockImages[byte2 * 2 + (byte3 - 1)], k6, i6, 20);
                    }

            }

        }

        if(selecting)
        {
            byte abyte1[][] = shapes[selectedType % 10];
            byte byte0 = (byte)(selectedType / 10);
            for(int i1 = 0; i1 < abyte1[0].length; i1++)
            {
                for(int k1 = 0; k1 < abyte1.length; k1++)
                    if(abyte1[k1][i1] != 0)
                    {
                        // While selecting, both cursorPos entries are 9, so the preview lands on
                        // map cells. For example, cursorX 3 and shape column 1 give x 9 + 14 + 7 =
                        // 30 = boardX + 7 * 4, the cell placePiece checks.
                        int l1 = (cursorX - 1) * cellWidth;
                        int l3 = (cursorY - 1) * cellHeight;
                        int l4 = i1 * cellWidth + cursorPos[1] + l1;
                        int l5 = k1 * cellHeight + cursorPos[0] + l3;
                        byte byte5 = abyte1[k1][i1];
                        g.drawImage(blockImages[byte0 * 2 + (byte5 - 1)], l4, l5, 20);
                    }

            }

            g.drawImage(pointImage, cursorPos[0] + cursorX * cellWidth, cursorPos[1] + (cursorY - 1) * cellHeight, 20);
        } else
        {
            int j3 = cursorPos[0];
            int i4 = cursorPos[1] + cursorX * (cellHeight + 15);
            g.drawImage(pointImage, j3, i4, 20);
        }
    }

    public void handleInput()
    {
        // The win check comes before any key handling, so a cleared board ends the round even
        // while a piece is held.
        if(isMapEmpty())
        {
            GameCanvas.nextStage();
            return;
        }
        if(GameCanvas.isKeyPressed(5, true))
        {
            GameCanvas.setState(4);
            return;
        }
        // Keys are ignored for the first 30 ticks after the board is built.
        if(tickCount >= 30)
        {
            if(GameCanvas.isKeyPressed(6, true))
            {
                // Discarding replaces the piece in slot cursorX and costs 20 points, with the
                // score kept at 0 or above.
                if(!selecting)
                {
                    int i = cursorX;
                    pieces[i] = (byte)nextRandom(0, 39);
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
                if(cursorX > map[0].length - 1)
                    cursorX = (byte)(map[0].length - 1);
                // Outside selection cursorX is a slot index, so it stops at the last slot.
                if(!selecting && cursorX > 3)
                    cursorX = 3;
            } else
            if(GameCanvas.isKeyPressed(0, true))
            {
                // Outside selection cursorX is a slot index and wraps between 0 and 3 for the four
                // pieces.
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
                if(selecting)
                {
                    selecting = false;
                    System.out.println((new StringBuffer()).append("Point_Value = ").append(cursorX).toString());
                    System.out.println((new StringBuffer()).append("Point_Value2 = ").append(cursorY).toString());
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
                    // After a placement the pointer returns to slot 0 at its starting position of
                    // 105, 45.
                    cursorX = 0;
                    cursorPos[0] = 105;
                    cursorPos[1] = 45;
                } else
                {
                    selecting = true;
                    selectedType = pieces[cursorX];
                    // The slot is remembered so placePiece can refill it after a match.
                    selectedIndex = cursorX;
                    System.out.println((new StringBuffer()).append("NowType=").append(selectedType).toString());
                    cursorX = 0;
                    cursorPos[0] = (short)(boardX + cellWidth);
                    cursorPos[1] = (short)(boardY + cellHeight);
                }
            }
        }
        tickCount++;
        GameCanvas.instance.repaint();
    }

    /**
     * Returns a value from i to j inclusive. For example, with bounds 0 and 39 the remainder of
     * nextInt() by 40 lies in -39 to 39, and a remainder of -17 becomes 17.
     */
    public int nextRandom(int i, int j)
    {
        int k = random.nextInt() % (j - i + 1);
        if(k < 0)
            k = -k;
        return i + k;
    }

}
