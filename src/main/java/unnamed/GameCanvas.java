/*
 * Runs a grid-puzzle game's screens on one full-screen canvas as a state machine. run loops
 * forever calling update about every 80 ms, update advances the current screen and asks for
 * repaints, and paint draws whichever screen is current. Key events are turned into per-key codes
 * that update snapshots once per tick, so each screen's logic reads a stable view of input.
 * Screens change through setState, which resets the tick counter and all input. Progress and sound
 * settings live in two record stores, each using a single record with id 1, and nearly all data is
 * static, so the constructor must run (setting instance) before any static method that touches the
 * canvas.
 */
package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import k.GameMIDlet;

public class GameCanvas extends FullCanvas implements Runnable, CommandListener {
   /**
    * Current screen: 0 logo, 1 title, 2 map, 3 board, 4 in-game menu, 5 stage clear, 6 ending;
    * paint and update both switch on it, so a new value needs a case in each.
    */
   public static int state = 0;
   /**
    * Ticks since the last setState; the logo, title, map and ending updates count it to time their
    * steps.
    */
   public static int stateTimer = 0;
   public static int width;
   public static int height;
   public static GameCanvas instance;
   public static Image logoImage;
   public static Image mapImage;
   public static Image flagImage;
   public static Image menuButtonA;
   public static Image menuButtonB;
   public static Image menuLogoImage;
   public static Image yesImage;
   public static Image noImage;
   /**
    * Index of the current stage into stageLayouts and flagPositions; nextStage advances it, and it
    * is the value the savegame record stores.
    */
   public static int stage = 0;
   public static int picIndex;
   /**
    * One grid per stage, indexed by stage. Nonzero cells alternate 1 and 2 like a checkerboard and
    * 0 marks empty ones; row counts differ between grids and one grid is 9 columns wide, so code
    * reading them must not assume a fixed size.
    */
   public static final byte[][][] stageLayouts;
   /**
    * The current puzzle; set to null when leaving to the title so the finished board can be
    * collected.
    */
   public static PuzzleBoard board;
   /**
    * Live per-key codes written by the key callbacks, 7 slots in mapKey order: 0 idle, 2 pressed
    * and not yet seen by update, 3 held after update has seen it, 1 released before update saw the
    * press.
    */
   public static byte[] keyStates;
   /**
    * Copy of keyStates taken at the start of each update; isKeyPressed reads only this copy, so
    * every check in one tick sees the same input.
    */
   public static byte[] prevKeyStates;
   public static Display display;
   public static final String[] gameMenuItems;
   public static final String[] stageClearMenuItems;
   /**
    * Highlighted row of both the in-game menu and the stage-clear menu; they share it, and
    * setState does not reset it.
    */
   public static int selectedIndex = 0;
   public static Font font;
   public static long frameDelay = 80L;
   /**
    * While negative, run sleeps the full frameDelay each tick; otherwise it sleeps only what
    * remains of frameDelay since this time. It starts at -1 and no method in this class assigns
    * it.
    */
   public static long frameStartTime = -1L;
   /**
    * Top-left x, y of the flag on the map, one pair per stage index; it must have as many entries
    * as stageLayouts, or paintMap fails on later stages.
    */
   public static final int[][] flagPositions;
   public static Sound music;
   /**
    * Created when the settings form opens; saveSettings reads the checkboxes from it and then
    * clears it.
    */
   public static ChoiceGroup soundChoice;
   /**
    * Sound flags, one per checkbox on the settings form; index 0 gates all playback. They are
    * stored as bits of one byte, so at most 8 flags fit.
    */
   public static boolean[] soundSettings;

   /**
    * Called once a stage is solved. stage is incremented before saving, so the record already
    * points at the next stage and loading resumes there. Past the last layout (stage 20 with 20
    * layouts) it shows the ending without saving, so the record keeps the last stage index. A save
    * failure is only printed, and the stage-clear screen still opens.
    */
   public static void nextStage() {
      ++stage;
      if (stage > stageLayouts.length - 1) {
         setState(6);
      } else {
         try {
            writeRecord("savegame", serializeProgress());
         } catch (Exception e) {
            e.printStackTrace();
         }

         setState(5);
      }

   }

   /**
    * Opens without creating, so a missing store throws instead of returning empty data; callers
    * rely on that to keep defaults or stay on the title. The finally closes the store even when
    * getRecord fails, keeping each open matched by a close.
    */
   public static byte[] readRecord(String name, int recordId) throws Exception {
      RecordStore store = RecordStore.openRecordStore(name, false);

      byte[] data;
      try {
         data = store.getRecord(recordId);
      } finally {
         store.closeRecordStore();
      }

      return data;
   }

   /**
    * Stops any tune already loaded before replacing it, then reads at most 512 bytes of the
    * resource; a longer resource is cut at 512. The loop is needed because one read may return
    * fewer bytes than asked. The bytes go to the Nokia Sound constructor with format code 1. Any
    * failure is swallowed and leaves music as it was, and playSound is called either way.
    */
   public static void loadSound() {
      if (music != null) {
         stopMusic(0);
      }

      try {
         byte[] buffer = new byte[512];
         InputStream resource = instance.getClass().getResourceAsStream("/img/music0.png");
         DataInputStream stream = new DataInputStream(resource);
         int length = 0;

         int read;
         for(; length < buffer.length; length += read) {
            read = stream.read(buffer, length, buffer.length - length);
            if (read == -1) {
               break;
            }
         }
         stream.close();

         // Trims to the bytes actually read: 300 bytes read gives a 300-byte array rather than 512
         // with trailing zeros.
         byte[] soundData = new byte[length];
         System.arraycopy(buffer, 0, soundData, 0, length);
         music = new Sound(soundData, 1);
      } catch (Exception e) {
      }

      playSound(0, 0);
   }

   /**
    * instance is set first because mapKey, setState and loadSound reach the canvas through it. A
    * failed image load is only printed and leaves that field null; paint catches the errors this
    * causes. Settings are read last and replace the sound-on default only if a settings record
    * exists.
    */
   public GameCanvas() {
      stage = 0;
      instance = this;
      width = this.getWidth();
      height = this.getHeight();
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

      try {
         logoImage = Image.createImage("/img/logo.png");
         yesImage = Image.createImage("/img/yes.png");
         noImage = Image.createImage("/img/no.png");
         flagImage = Image.createImage("/img/flag.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      display = Display.getDisplay(GameMIDlet.instance);
      loadSettings();
   }

   public static DataInputStream openStream(byte[] data) throws Exception {
      return new DataInputStream(new ByteArrayInputStream(data));
   }
   // 主循环
   public void run() {
      while(true) {
         try {
            // 更新逻辑
            this.update();
            // update runs before the sleep, so the first tick happens at once. With frameStartTime
            // negative, each pass waits a full 80 ms on top of update's own time, giving at most
            // 12.5 ticks a second.
            if (frameStartTime < 0L) {
               Thread.sleep(frameDelay);
            } else {
               long elapsed = System.currentTimeMillis() - frameStartTime;
               if (elapsed < frameDelay) {
                  Thread.sleep(frameDelay - elapsed);
               }
            }
         } catch (Throwable e) {
            // Catching Throwable keeps the loop, and so the game, running after an error in any
            // screen's update.
            e.printStackTrace();
         }
      }
   }

   // 处理键盘按键
   public static boolean isKeyPressed(int key, boolean consume) {
      // Reads the snapshot, so codes 1, 2 and 3 all count as pressed; a quick press and release
      // between two ticks still registers once.
      boolean pressed = prevKeyStates[key] > 0;
      // Consuming clears only the live slot, so the key is not reported again next tick even while
      // held. A second call in the same tick still returns true because the snapshot is unchanged.
      if (consume) {
         keyStates[key] = 0;
      }

      return pressed;
   }

   /**
    * Marks the key as newly pressed; update turns 2 into 3 once it has taken its snapshot.
    */
   public void keyPressed(int keyCode) {
      int key = mapKey(keyCode);
      if (key >= 0) {
         keyStates[key] = 2;
      }

   }

   /**
    * A release before update has seen the press (code 2) becomes 1, so the press still shows in
    * the next snapshot; a release after it (code 3) clears the slot. A slot already 0 or 1 is left
    * alone, so a key consumed while held stays cleared.
    */
   public void keyReleased(int keyCode) {
      int key = mapKey(keyCode);
      if (key >= 0) {
         if (keyStates[key] == 2) {
            keyStates[key] = 1;
         } else if (keyStates[key] == 3) {
            keyStates[key] = 0;
         }
      }

   }

   /**
    * Index order is 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft key, 6 right soft key. The
    * result must stay within the 7 slots of keyStates. -6 and -7 are the Nokia soft-key codes. Any
    * other key gives -1 and is ignored.
    */
   public static int mapKey(int keyCode) {
      // The game action is checked first, so a key that maps to a direction or fire never reaches
      // the soft-key tests.
      int gameAction = instance.getGameAction(keyCode);
      if (gameAction == UP) {
         return 0;
      } else if (gameAction == DOWN) {
         return 1;
      } else if (gameAction == LEFT) {
         return 2;
      } else if (gameAction == RIGHT) {
         return 3;
      } else if (gameAction == FIRE) {
         return 4;
      } else if (keyCode == -6) {
         return 5;
      } else {
         return keyCode == -7 ? 6 : -1;
      }
   }

   /**
    * Produces 6 bytes: stage as a big-endian int, then two zero bytes. Stage 3 gives 00 00 00 03
    * 00 00, and loadStage reads back only the int.
    */
   public static byte[] serializeProgress() throws Exception {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream stream = new DataOutputStream(byteStream);
      stream.writeInt(stage);
      stream.writeByte(0);
      stream.writeByte(0);
      byte[] data = byteStream.toByteArray();
      stream.close();
      return data;
   }
   // 读取存档关卡
   public static void loadStage(byte[] data) throws Exception {
      DataInputStream stream = openStream(data);
      // The value is used as stored; it must be a valid stage index, because paintMap and
      // updateStageIntro index arrays with it.
      stage = stream.readInt();
      System.out.println("load Stage = " + stage);
      stream.close();
   }
   // 图层回调
   public void commandAction(Command command, Displayable displayable) {
      // Commands are told apart only by priority. 2 is the settings form's confirm command, which
      // saves the checkboxes; 0 is the back command on the settings, help and about forms, which
      // returns without saving. Either way the canvas is shown again with state unchanged, so the
      // menu that opened the form resumes.
      if (command.getPriority() == 2) {
         saveSettings();
         display.setCurrent(this);
      } else if (command.getPriority() == 0) {
         display.setCurrent(this);
      }

   }

   // 更新画面
   public void paint(Graphics graphics) {
      // Errors in any screen, such as an image field left null by a failed load, are printed
      // rather than thrown, so a bad frame does not stop later painting.
      try {
         switch(state) {
         case 0:
            this.paintLogo(graphics);
            break;
         case 1:
            this.paintTitle(graphics);
            break;
         case 2:
            this.paintMap(graphics);
            break;
         case 3:
            this.paintBoard(graphics);
            break;
         case 4:
            this.paintGameMenu(graphics);
            break;
         case 5:
            this.paintStageClear(graphics);
            break;
         case 6:
            this.paintEnd(graphics);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Shows only the current title item, between two button images whose A and B frames alternate
    * as updateTitle flips blinkOn. Coordinates are fixed pixels, and anchor 20 is Graphics.TOP |
    * Graphics.LEFT (16 + 4), as in every draw call in this class; 16777215 is 0xFFFFFF, white.
    */
   private void paintTitle(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
      graphics.drawImage(menuLogoImage, 25, 10, 20);
      graphics.setColor(16777215);
      graphics.setFont(font);
      graphics.drawString(titleMenuItems[titleMenuIndex], 42, 100, 20);
      if (blinkOn) {
         graphics.drawImage(menuButtonA, 14, 96, 20);
         graphics.drawImage(menuButtonA, 94, 96, 20);
      } else {
         graphics.drawImage(menuButtonB, 14, 96, 20);
         graphics.drawImage(menuButtonB, 94, 96, 20);
      }

   }

   /**
    * Nothing is drawn while no board exists, such as after a menu has dropped it.
    */
   private void paintBoard(Graphics graphics) {
      if (board != null) {
         board.paint(graphics);
      }

   }

   /**
    * The flag is placed from flagPositions by current stage; stage 0 draws it at (27, 34).
    */
   private void paintMap(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
      graphics.drawImage(mapImage, 0, 0, 20);
      graphics.drawImage(flagImage, flagPositions[stage][0], flagPositions[stage][1], 20);
   }

   /**
    * The screen is cleared only while stateTimer is 0, and later frames draw over it. The text
    * grows one character every 10 ticks: ticks 1 to 9 draw nothing, 10 to 19 one character, 40 to
    * 49 all four, and at 50 updateEnd leaves for the title, so the substring end never passes the
    * string's length.
    */
   private void paintEnd(Graphics graphics) {
      if (stateTimer == 0) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, width, height);
      }

      graphics.setColor(16777215);
      graphics.setFont(font);
      if (stateTimer > 0 && stateTimer < 50) {
         graphics.drawString("游戏结束".substring(0, stateTimer / 10), 38, 80, 20);
      }

   }

   /**
    * Centres the solved picture horizontally: a 128 px wide canvas and a 100 px picture put it at
    * x 14.
    */
   private void paintStageClear(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
      int pictureX = (this.getWidth() - PuzzleBoard.picture.getWidth()) / 2;
      graphics.drawImage(PuzzleBoard.picture, pictureX, 2, 20);
      int menuX = 38;
      int menuY = 80;
      // 0xCCCC99 fills the menu box and 0x999933 draws its border and row rules.
      graphics.setColor(13421721);
      // The box gives each item a 16 px row, so 2 items make 32, matching the rules drawn below.
      // Changing stageClearMenuItems needs these heights changed too.
      graphics.fillRect(menuX, menuY, 55, 32);
      graphics.setColor(10066227);
      graphics.drawLine(menuX, menuY, menuX + 55, menuY);
      graphics.drawLine(menuX, menuY + 16, menuX + 55, menuY + 16);
      graphics.drawLine(menuX, menuY + 32, menuX + 55, menuY + 32);
      graphics.drawLine(menuX, menuY, menuX, menuY + 32);
      graphics.drawLine(menuX + 55, menuY, menuX + 55, menuY + 32);
      graphics.setFont(font);

      // The selected row gets a 0x669966 band with white text; other rows are black on the box
      // colour.
      for(int i = 0; i < stageClearMenuItems.length; ++i) {
         if (selectedIndex == i) {
            graphics.setColor(6723942);
            graphics.fillRect(menuX, menuY + i * 16, 55, 16);
            graphics.setColor(16777215);
            graphics.drawString(stageClearMenuItems[i], menuX + 2, menuY + 2 + i * 16, 20);
         } else {
            graphics.setColor(0);
            graphics.drawString(stageClearMenuItems[i], menuX + 2, menuY + 2 + i * 16, 20);
         }
      }

      // The confirm and back icons sit in the bottom-left and bottom-right corners, beside the
      // left and right soft keys that select and leave this menu.
      graphics.drawImage(yesImage, 0, this.getHeight() - yesImage.getHeight(), 20);
      graphics.drawImage(noImage, this.getWidth() - noImage.getWidth(), this.getHeight() - yesImage.getHeight(), 20);
   }

   /**
    * Same layout as the stage-clear menu, placed at (42, 40) with three rows, but on a plain black
    * screen.
    */
   private void paintGameMenu(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
      int menuX = 42;
      int menuY = 40;
      graphics.setColor(13421721);
      // The same 16 px rows apply here: 3 game menu items make 48.
      graphics.fillRect(menuX, menuY, 55, 48);
      graphics.setColor(10066227);
      graphics.drawLine(menuX, menuY, menuX + 55, menuY);
      graphics.drawLine(menuX, menuY + 16, menuX + 55, menuY + 16);
      graphics.drawLine(menuX, menuY + 32, menuX + 55, menuY + 32);
      graphics.drawLine(menuX, menuY + 48, menuX + 55, menuY + 48);
      graphics.drawLine(menuX, menuY, menuX, menuY + 48);
      graphics.drawLine(menuX + 55, menuY, menuX + 55, menuY + 48);
      graphics.setFont(font);

      for(int i = 0; i < gameMenuItems.length; ++i) {
         if (selectedIndex == i) {
            graphics.setColor(6723942);
            graphics.fillRect(menuX, menuY + i * 16, 55, 16);
            graphics.setColor(16777215);
            graphics.drawString(gameMenuItems[i], menuX + 2, menuY + 2 + i * 16, 20);
         } else {
            graphics.setColor(0);
            graphics.drawString(gameMenuItems[i], menuX + 2, menuY + 2 + i * 16, 20);
         }
      }

      graphics.drawImage(yesImage, 0, this.getHeight() - yesImage.getHeight(), 20);
      graphics.drawImage(noImage, this.getWidth() - noImage.getWidth(), this.getHeight() - yesImage.getHeight(), 20);
   }

   /**
    * White background with the logo at the left edge, centred vertically: a 208 px canvas and a
    * 100 px logo put it at y 54.
    */
   private void paintLogo(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, width, height);
      graphics.drawImage(logoImage, 0, (this.getHeight() - logoImage.getHeight()) / 2, 20);
   }

   /**
    * Every argument but loopCount is ignored: there is one tune, and only soundSettings[0] decides
    * whether it plays. A null music or a platform error is swallowed, so callers need not check
    * that loading worked.
    */
   public static void playSound(int soundId, int loopCount) {
      try {
         if (soundSettings[0]) {
            System.out.println("soundplay");
            music.play(loopCount);
         }
      } catch (Exception e) {
      }

   }

   /**
    * soundId is ignored; any error, including a null music, is swallowed.
    */
   public static void stopMusic(int soundId) {
      try {
         music.stop();
      } catch (Exception e) {
      }

   }

   // 状态机 更新
   private void update() {
      // The snapshot must be taken before the codes age. A press and release between ticks leaves
      // 1, which is copied, so the press is seen once, and then cleared. A fresh 2 is copied and
      // then becomes 3, so holding the key never makes it new again.
      System.arraycopy(keyStates, 0, prevKeyStates, 0, 7);

      for(int i = 0; i < 7; ++i) {
         if (keyStates[i] == 1) {
            keyStates[i] = 0;
         } else if (keyStates[i] == 2) {
            keyStates[i] = 3;
         }
      }

      switch(state) {
      case 0:
         this.updateLogo();
         break;
      case 1:
         this.updateTitle();
         break;
      case 2:
         this.updateStageIntro();
         break;
      case 3:
         this.updateBoard();
         break;
      case 4:
         this.updateGameMenu();
         break;
      case 5:
         this.updateStageClear();
         break;
      case 6:
         this.updateEnd();
      }

   }

   // 设置状态
   public static void setState(int newState) {
      // stateTimer restarts for the new screen's timing, and clearing both key arrays stops the
      // key that caused the change from acting again: after fire starts a game on the title, later
      // checks in that tick and the next see nothing pressed.
      state = newState;
      stateTimer = 0;

      for(int i = 0; i < 7; ++i) {
         keyStates[i] = 0;
         prevKeyStates[i] = 0;
      }

      instance.repaint();
   }

   // logo 更新
   private void updateLogo() {
      ++stateTimer;
      // At 30 ticks (at least 2.4 s at 80 ms a tick) the first logo is swapped for the second.
      if (stateTimer == 30) {
         logoImage = null;

         try {
            logoImage = Image.createImage("/img/logo2.png");
            this.repaint();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // At 60 ticks the logo is released, and the title images and tune are loaded before
      // switching, so paintTitle has them on its first frame.
      if (stateTimer == 60) {
         logoImage = null;

         try {
            menuLogoImage = Image.createImage("/img/menu_logo.png");
            menuButtonA = Image.createImage("/img/menu_a.png");
            menuButtonB = Image.createImage("/img/menu_b.png");
            loadSound();
         } catch (Exception e) {
            e.printStackTrace();
         }

         setState(1);
      }

   }

   // 标题图层 更新
   private void updateTitle() {
      // Up or left moves to the previous item and down or right to the next, both wrapping: up on
      // item 0 gives item 5. Each check consumes its key, and the && stops at the first key found,
      // so only one move happens per tick. Fire or the left soft key activates the item.
      if (!isKeyPressed(2, true) && !isKeyPressed(0, true)) {
         if (!isKeyPressed(3, true) && !isKeyPressed(1, true)) {
            if (isKeyPressed(4, true) || isKeyPressed(5, true)) {
               switch(titleMenuIndex) {
               case 0:
                  // A new game saves stage 0 at once, replacing any earlier progress, before
                  // showing the map.
                  stage = 0;

                  try {
                     writeRecord("savegame", serializeProgress());
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  try {
                     mapImage = Image.createImage("/img/map.png");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  setState(2);
                  stateTimer = 0;
                  break;
               case 1:
                  try {
                     // With no savegame store readRecord throws, and the catch keeps the title
                     // screen showing.
                     loadStage(readRecord("savegame", 1));

                     try { // 加载地图
                        mapImage = Image.createImage("/img/map.png");
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     setState(2);
                     stateTimer = 0;
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  break;
               case 2: // 声效图层
                  // Each setting is an independent checkbox.
                  soundChoice = new ChoiceGroup("", Choice.MULTIPLE, new String[]{"音效"}, null);

                  // The loop walks soundSettings but indexes the checkbox list, so the two must
                  // have the same length; here both hold one entry.
                  for(int i = 0; i < soundSettings.length; ++i) {
                     soundChoice.setSelectedIndex(i, soundSettings[i]);
                  }

                  Form settingsForm = new Form("功能选项");
                  settingsForm.append(soundChoice);
                  // Priorities 2 and 0 are what commandAction uses to tell confirm from back.
                  settingsForm.addCommand(new Command("确定", Command.SCREEN, 2));
                  settingsForm.addCommand(new Command("返回", Command.BACK, 0));
                  settingsForm.setCommandListener(instance);
                  display.setCurrent(settingsForm);
                  break;
               case 3: // 帮助图层
                  this.showHelp();
                  break;
               case 4: // 关于图层
                  Form aboutForm = new Form("关于");
                  aboutForm.append("示例工作室\nwww.studio.example\n客服电话：000-00000000\nsupport@studio.example\n内容提供：\nExample Studio Inc.\n");
                  aboutForm.addCommand(new Command("返回", Command.BACK, 0));
                  aboutForm.setCommandListener(instance);
                  display.setCurrent(aboutForm);
                  break;
               case 5: // 退出游戏
                  GameMIDlet.exitApp();
               }
            }
         } else {
            ++titleMenuIndex;
            if (titleMenuIndex >= titleMenuItems.length) {
               titleMenuIndex = 0;
            }

            this.repaint();
         }
      } else {
         --titleMenuIndex;
         if (titleMenuIndex < 0) {
            titleMenuIndex = titleMenuItems.length - 1;
         }

         this.repaint();
      }

      // The blink runs whatever was pressed: every 15 ticks (about 1.2 s) the button frames swap.
      ++stateTimer;
      if (stateTimer % 15 == 0) {
         blinkOn = !blinkOn;
         this.repaint();
      }

   }

   // 帮助图层
   private void showHelp() {
      // Shared by the title and the in-game menu; its back command (priority 0) returns to the
      // canvas in whichever state opened it.
      Form helpForm = new Form("帮助");
      String helpText = "游戏简介：\n这是一个主题拼图游戏\n游戏融合了拼图类游戏和俄罗斯方块类游戏的优点,\n紧张刺激。\n游戏规则：\n把形状不一的图形镶嵌到背景中去。图形形状不一，大小不等，填充正确加分，填充错误减分。[2]键-向上方移动\n[4]键-向左移动\n[5]键-放置或确定\n[6]键-向右方移动\n[8]键-向下方移动\n[方向键]-向上、下、左、右移动\n[左软键]-呼出菜单或者确定\n[右软键]-放弃图形或返回\n[通话键]-放置或确定\n";
      helpForm.append(helpText);
      helpForm.addCommand(new Command("返回", Command.BACK, 0));
      helpForm.setCommandListener(instance);
      display.setCurrent(helpForm);
   }

   // 舞台界面 更新
   private void updateStageIntro() {
      ++stateTimer;
      // After 30 ticks the map image is released and the board is built from the current stage's
      // layout, with picIndex set to that same stage first.
      if (stateTimer == 30) {
         mapImage = null;
         picIndex = stage;
         board = new PuzzleBoard(stageLayouts[stage]);
         setState(3);
      }

   }

   // 拼图界面 更新
   private void updateBoard() {
      // All play input in state 3 is handled by the board itself; this class only forwards the
      // tick.
      if (board != null) {
         board.handleInput();
      }

   }

   // 游戏菜单 更新
   private void updateGameMenu() {
      // The right soft key returns to the board, which is still held, just like choosing the first
      // item. The last item goes to the title and drops the board; that case runs on into the
      // default, which does nothing.
      if (isKeyPressed(6, true)) {
         setState(3);
      } else if (!isKeyPressed(2, true) && !isKeyPressed(0, true)) {
         if (!isKeyPressed(3, true) && !isKeyPressed(1, true)) {
            if (isKeyPressed(4, true) || isKeyPressed(5, true)) {
               switch(selectedIndex) {
               case 0:
                  setState(3);
                  break;
               case 1:
                  this.showHelp();
                  break;
               case 2:
                  setState(1);
                  board = null;
                  System.gc();
               default:
                  break;
               }
            }
         } else {
            // Navigation wraps exactly as on the title, over the three items.
            ++selectedIndex;
            if (selectedIndex >= gameMenuItems.length) {
               selectedIndex = 0;
            }

            this.repaint();
         }
      } else {
         --selectedIndex;
         if (selectedIndex < 0) {
            selectedIndex = gameMenuItems.length - 1;
         }

         this.repaint();
      }

   }
   // 过关界面 更新
   private void updateStageClear() {
      // The right soft key quits to the title and drops the finished board.
      if (isKeyPressed(6, true)) {
         setState(1);
         board = null;
         System.gc();
      } else if (!isKeyPressed(2, true) && !isKeyPressed(0, true)) {
         if (!isKeyPressed(3, true) && !isKeyPressed(1, true)) {
            if (isKeyPressed(4, true) || isKeyPressed(5, true)) {
               switch(selectedIndex) {
               // Continue needs no stage change here because nextStage already advanced stage; the
               // map screen then builds the next board.
               case 0:
                  board = null;
                  System.gc();

                  try {
                     mapImage = Image.createImage("/img/map.png");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  setState(2);
                  stateTimer = 0;
                  break;
               case 1:
                  setState(1);
                  board = null;
                  System.gc();
               default:
                  break;
               }
            }
         } else {
            ++selectedIndex;
            if (selectedIndex >= stageClearMenuItems.length) {
               selectedIndex = 0;
            }

            this.repaint();
         }
      } else {
         --selectedIndex;
         if (selectedIndex < 0) {
            selectedIndex = stageClearMenuItems.length - 1;
         }

         this.repaint();
      }

   }
   // 结束界面 更新
   private void updateEnd() {
      ++stateTimer;
      // Repaints for 49 ticks so paintEnd can reveal the text, then returns to the title on tick
      // 50 (about 4 s).
      if (stateTimer < 50) {
         this.repaint();
      } else {
         setState(1);
      }

   }
   // 写入记录（无记录时新增，否则覆盖第一条）
   public static void writeRecord(String name, byte[] data) throws Exception {
      RecordStore store = RecordStore.openRecordStore(name, true);

      try {
         // In a new store addRecord gives the record id 1, the id that setRecord and readRecord
         // use afterwards; once the store has records, record 1 must be among them.
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
      } finally {
         store.closeRecordStore();
      }

   }
   // 载入声音设置
   public static void loadSettings() {
      try {
         byte[] data = readRecord("settings", 1);

         for(int i = 0; i < soundSettings.length; ++i) {
            // Bit i of the first byte holds flag i: a byte of 1 turns sound on and 0 turns it off.
            // Any failure, including no settings store yet, leaves the defaults.
            soundSettings[i] = (data[0] & 1 << i) != 0;
         }
      } catch (Exception e) {
      }

   }
   // 保存声音设置
   public static void saveSettings() {
      // The tune is stopped first so it restarts, or stays off, under the new setting.
      stopMusic(0);
      boolean changed = false;

      try {
         // Copies each checkbox into soundSettings and notes whether any value differs.
         for(int i = 0; i < soundSettings.length; ++i) {
            boolean selected = soundChoice.isSelected(i);
            if (selected != soundSettings[i]) {
               soundSettings[i] = selected;
               changed = true;
            }
         }

         soundChoice = null;
         // The record is written only when something changed. The tune plays again whenever
         // sound is on.
         if (changed) {
            byte[] data = new byte[1];

            // Sets bit i for each enabled flag; sound on alone gives the byte 1.
            for(int i = 0; i < soundSettings.length; ++i) {
               if (soundSettings[i]) {
                  data[0] = (byte)(data[0] | 1 << i);
               }
            }

            // A write failure jumps to the catch: the new flags stay in memory for this session,
            // but playSound is skipped.
            writeRecord("settings", data);
         }

         playSound(0, 0);
      } catch (Exception e) {
      }

   }

   /**
    * Six entries whose order matches cases 0 to 5 in updateTitle; reordering one needs the other
    * changed.
    */
   public static final String[] titleMenuItems = new String[]{"新的旅途", "读取进度", "游戏设置", "帮　　助", "关　　于", "退出游戏"};
   /**
    * Kept across visits, so returning to the title shows the item last used.
    */
   public static int titleMenuIndex = 0;
   public static boolean blinkOn = true;

   static {
      // Filled when the class loads, before any instance exists. The key arrays have 7 slots to
      // match mapKey's indexes and the fixed loops in update and setState.
      gameMenuItems = new String[]{"继续游戏", "游戏帮助", "退出游戏"};
      stageClearMenuItems = new String[]{"继续游戏", "退出游戏"};
      keyStates = new byte[7];
      prevKeyStates = new byte[7];
      // Sound defaults to on until loadSettings finds a stored record.
      soundSettings = new boolean[]{true};
      stageLayouts = new byte[][][]{
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 0, 0, 0},
                      {0, 0, 0, 0, 2, 1, 2, 0, 0, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 0, 0, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0},
                      {0, 0, 0, 0, 2, 1, 2, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 0, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 0, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 0, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 0, 0},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 1, 2, 1, 0, 1, 2, 1, 0, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 1, 2, 1, 2, 0, 2, 1, 2},
                      {0, 0, 2, 1, 2, 0, 0, 0, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 1, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 1, 2, 0, 0, 0, 2, 1, 0},
                      {0, 1, 2, 0, 0, 0, 0, 0, 2, 1},
                      {0, 2, 1, 0, 0, 0, 0, 0, 1, 2},
                      {0, 0, 2, 1, 0, 0, 0, 1, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 0, 0, 0},
                      {0, 0, 0, 0, 2, 1, 2, 0, 0, 0},
                      {0, 0, 0, 0, 0, 2, 0, 0, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 1, 0, 1, 0, 0, 0, 0},
                      {0, 0, 1, 2, 1, 2, 1, 0, 0, 0},
                      {0, 1, 2, 1, 2, 1, 2, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 0, 0, 0, 0},
                      {0, 0, 0, 0, 2, 1, 2, 1, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 2, 1, 0},
                      {0, 0, 0, 0, 2, 1, 2, 1, 2, 1},
                      {0, 0, 0, 0, 1, 2, 1, 2, 1, 2},
                      {0, 0, 0, 0, 2, 1, 2, 1, 2, 0},
                      {0, 0, 0, 0, 1, 2, 1, 2, 0, 0},
                      {0, 0, 0, 0, 2, 0, 0, 0, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 1, 0, 0, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 0, 2, 1, 2, 1, 2, 1, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 0, 0, 0, 2, 1, 0, 0, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 0, 0, 1, 2, 1, 0, 0, 2},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 0, 2, 1, 0, 0, 2, 1, 0},
                      {0, 0, 0, 1, 2, 0, 0, 1, 2, 0},
                      {0, 0, 0, 2, 1, 0, 1, 2, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 1, 0, 0, 0, 1, 2, 1},
                      {0, 2, 1, 2, 0, 0, 0, 2, 1, 2},
                      {0, 1, 2, 1, 0, 0, 0, 1, 2, 1},
                      {0, 2, 1, 2, 0, 0, 0, 2, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 0, 0, 0, 0},
                      {0, 0, 0, 0, 2, 1, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 0, 0, 0, 0},
                      {0, 1, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 2, 1, 2, 1, 2, 1, 2, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 0, 0, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 0, 2, 1, 2, 1, 2, 1, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 1, 2, 0, 2, 1, 2, 1, 0},
                      {0, 0, 0, 0, 0, 0, 2, 0, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 1, 2, 1, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 2, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 1, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 2},
                      {0, 0, 0, 1, 0, 1, 2, 1, 2, 1},
                      {0, 0, 0, 2, 1, 2, 1, 2, 1, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 2, 1, 2, 0, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 0, 0, 0, 0},
                      {0, 0, 0, 2, 1, 2, 0, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 0, 0, 0, 0},
                      {0, 0, 0, 2, 1, 2, 1, 0, 0, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 0, 0},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 0, 2, 1, 2, 0, 2, 0},
                      {0, 2, 1, 2, 1, 2, 1, 2, 0, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 1, 2, 0, 2, 0, 2, 1, 2},
                      {0, 1, 2, 0, 0, 1, 0, 0, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 2, 1, 2, 0, 2, 1, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 0, 0, 0, 2, 0, 0, 1},
                      {0, 0, 1, 2, 1, 0, 1, 0, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 1, 2, 1, 0, 1, 2, 1, 0},
                      {0, 0, 2, 1, 0, 0, 0, 1, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 1, 0, 1, 0, 1, 0, 1, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {1, 0, 0, 0, 1, 0, 0, 0, 1, 2},
                      {2, 1, 0, 1, 2, 1, 0, 1, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 1, 2, 1, 0, 0, 0, 1, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 1, 2, 1, 0, 0, 0, 1, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0},
                      {0, 0, 0, 0, 2, 1, 2, 0, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 1, 0, 1, 2, 0, 2, 1, 2},
                      {0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 1, 2, 0, 2, 1, 2, 1, 0},
                      {0, 2, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 2, 1, 2, 1, 0, 0, 0},
                      {0, 0, 0, 2, 1, 0, 0, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 2, 1, 0, 0, 0, 0, 0, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 1, 0},
                      {0, 0, 0, 0, 2, 1, 2, 1, 0, 0},
                      {0, 2, 0, 0, 1, 2, 1, 2, 1, 2},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 0, 0, 1, 0, 1, 2, 0, 0},
                      {0, 0, 0, 1, 2, 0, 2, 1, 0, 0},
                      {0, 0, 0, 2, 1, 0, 0, 2, 1, 0},
                      {0, 0, 0, 0, 2, 0, 0, 1, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 0, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 1, 0, 1, 2, 0, 2, 1, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 1, 2, 0, 0, 0, 2, 1, 2},
                      {0, 0, 2, 1, 2, 0, 2, 1, 0, 0},
                      {0, 0, 0, 2, 1, 2, 1, 2, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 0, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 0, 0, 0, 0},
                      {0, 0, 0, 2, 1, 2, 0, 0, 0, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 0, 0}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 1, 0, 0, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 0, 0, 1, 2, 1, 0, 0, 0},
                      {0, 0, 0, 1, 2, 1, 2, 1, 0, 0},
                      {0, 0, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2}},
              {
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                      {0, 0, 2, 1, 2, 1, 2, 1, 0, 0},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 0},
                      {0, 1, 2, 1, 2, 0, 2, 0, 2, 1},
                      {0, 2, 1, 2, 1, 2, 1, 2, 1, 2},
                      {0, 0, 2, 1, 2, 1, 2, 1, 2, 1},
                      {0, 0, 1, 2, 1, 2, 0, 2, 1, 2},
                      {0, 0, 0, 1, 2, 0, 0, 0, 2, 1},
                      {0, 0, 0, 0, 1, 2, 1, 2, 1, 2}}
      };
      // 20 pairs, one for each of the 20 layouts in stageLayouts; adding a stage needs a flag
      // position too.
      flagPositions = new int[][]{{27, 34}, {40, 40}, {54, 42}, {54, 55}, {65, 63}, {77, 62}, {91, 60}, {92, 47}, {104, 36}, {107, 25}, {106, 11}, {93, 2}, {81, 3}, {73, 10}, {73, 20}, {64, 33}, {54, 17}, {37, 12}, {25, 6}, {13, 3}};
   }
}
