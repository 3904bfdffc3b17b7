/*
 * Runs either a scrolling level-select list or one playable level on a 30-pixel tile grid, chosen
 * on each call by whether ProgressManager reports current level 0. a(int) builds a level: it loads
 * the tile sheet and mage images, counts collectible tiles, swaps special map codes for animated
 * tiles and stacks sprites over the tile layer in a LayerManager. c() is the per-tick step that
 * animates tiles, applies switches, pickups and lives, centres the view and turns held keys into
 * moves. a(Graphics) paints, and it also detects completion and hazards and computes the score.
 * Many fields are static, so a(int) must finish before c() or a level paint runs, and
 * releaseResources() drops the level's objects when it is left.
 */
package color;

import com.jarbull.efw.manager.EMidlet;
import com.jarbull.efw.manager.a;
import com.jarbull.efw.manager.af;
import com.jarbull.efw.manager.ag;
import com.jarbull.efw.manager.b;
import com.jarbull.efw.manager.t;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.DisplayInfo;
import unnamed.ImageLoader;
import unnamed.InputManager;
import unnamed.ProgressManager;
import unnamed.SettingEntry;
import unnamed.TextRenderer;

/**
 * Holds both the list state (selectedLevel, scrollOffset) and the play state; every public method
 * first checks ProgressManager's current level, with 0 meaning the list.
 */
public final class LevelScreen extends t {

   /**
    * Zero-based row in the level list. b(int) keeps it between 0 and lastLevel - 1, wrapping at
    * both ends, and the level number sent on confirm is this plus one.
    */
   private int selectedLevel;

   /**
    * Tile sheet for the current block of six levels, cut into 30x30 cells by the TiledLayer.
    */
   private Image tiles;
   private Image neutralMageImage;
   private Image woodMageImage;
   private Image airMageImage;
   private Image waterMageImage;
   private Image greenEffectImage;
   private Image fireMageImage;
   private Image redEffectImage;
   private Image airEffectImage;
   private Image waterEffectImage;
   private Image startImage;
   private Image targetImage;

   private LayerManager layerManager;
   private Player player;
   private GameState gameState;
   private TileAnimator tileAnimator;
   private Sprite startSprite;
   private Sprite cursorSprite;
   private Sprite effectSprite;

   /**
    * Pixels the cursor sprite moves per accepted key press when step mode is off; a(int) sets 15,
    * half a cell.
    */
   private int moveAmount;

   public static int currentLevel = 1;
   /**
    * True while arrow keys move the player, false while they move the cursor sprite. Fire toggles
    * it, and a(int), failure and completion all set it back to true.
    */
   private static boolean stepMode = true;
   /**
    * At most one of the four colour flags is true at once: a switch sets its own flag and clears
    * the other three, and a pickup is only collected when its colour is selected.
    */
   private boolean greenSelected;
   private boolean redSelected;
   private boolean airSelected;
   private boolean waterSelected;
   /**
    * Both are set by the paint pass and read by c() to act on the fire key.
    */
   private boolean levelCompleted;
   private boolean levelFailed;
   /**
    * Canvas key-state bits, read once per tick in c().
    */
   private int keyStates;
   public static TiledLayer tileLayer;

   /**
    * Row-major map from LevelData: levelMap[row][col] holds a tile code. Row 0's length sets the
    * layer's column count.
    */
   public static int[][] levelMap;
   /**
    * Distance written into velocityX or velocityY per move; a(int) sets 18 and completion sets 0.
    */
   public static int moveStep;
   /**
    * Last accepted direction: 1 left, 2 right, 3 up, 4 down, 0 after setup. c() never clears it,
    * so the matching Player move method is called on every tick until another direction replaces
    * it.
    */
   public static int moveDirection;
   public static int velocityX;
   public static int velocityY;
   private boolean startAnimating;
   /**
    * These hold indices returned by createAnimatedTile, which are negative. A cell holding one
    * shows whatever static tile setAnimatedTile last assigned to that index.
    */
   private int exitTile;
   private int hazardTile;
   private int greenSwitchTile;
   private int redSwitchTile;
   private int airSwitchTile;
   private int waterSwitchTile;
   private int greenPickupTile;
   private int redPickupTile;
   private int waterPickupTile;
   private int airPickupTile;
   /**
    * Static, so a(int) zeroes exitFrame for each new level.
    */
   private static int exitFrameCount;
   private static int exitFrame;
   private int switchFrame;
   private int hazardFrame;
   /**
    * Lengths of the red switch and green pickup tables. The other colours' tables are read with
    * the same index, so each needs at least as many entries.
    */
   private int switchFrameCount;
   private int pickupFrameCount;
   private int lifeTile;
   private int pickupFrame;
   /**
    * Ticks left before keys are read again. Each accepted move, a fire press and b() set it to 5,
    * and c() lowers it by one per tick.
    */
   private int moveCooldown;
   /**
    * Collectible tiles still on the map, counted in a(int) from codes 67, 74, 100 and 107 and
    * lowered by consumePickup(). The exit only animates, and the level only completes, when it is
    * 0.
    */
   private static int pickupsLeft;
   /**
    * Painted frames still to wait on a hazard before the game-over menu opens.
    */
   private int gameOverTimer;
   /**
    * True while the switch effect should advance; advanceHighlight() clears it at the last frame.
    */
   private boolean highlightVisible;
   /**
    * Vertical pixel shift of the level list. It starts at 0 and moves only in steps of 10, and the
    * downward step runs only while it is nonzero, so it is always 0 or a negative multiple of 10.
    */
   private int scrollOffset;
   /**
    * False from the start of a(int) until the layer is built, so c() skips any tick that arrives
    * in between.
    */
   private boolean levelReady;

   
   /**
    * Sets up the level that ProgressManager reports as current. It does nothing unless level
    * is positive. Every static here is reset because the statics are shared across levels and
    * would otherwise carry over from the previous one.
    */
   public final void a(int level) {
       if(level > 0) {
           levelReady = false;
           // The argument only gates the setup. The level built is ProgressManager's, not the
           // argument.
           currentLevel = ProgressManager.getInstance().getCurrentLevel();
           stepMode = true;
           this.levelFailed = false;
           // The starting cooldown ignores keys for the first five ticks of the level.
           this.moveCooldown = 5;
           this.gameOverTimer = 20;
           levelMap = LevelData.getMap(currentLevel);
           moveStep = 18;
           this.moveAmount = 15;
           exitFrame = 0;
           this.switchFrame = 0;
           this.hazardFrame = 0;
           this.pickupFrame = 0;
           exitFrameCount = TileTables.exitFrames.length;
           this.switchFrameCount = TileTables.redSwitchFrames.length;
           this.pickupFrameCount = TileTables.greenPickupFrames.length;
           pickupsLeft = 0;
           this.gameState = new GameState(1000);
           this.tileAnimator = new TileAnimator();
           // moveCount and lifeCount are static on GameState and feed the score, so each level
           // starts them at 0.
           GameState.moveCount = 0;
           GameState.lifeCount = 0;
           // Each block of six levels shares one tile sheet. A level number outside 1-24 leaves
           // tiles holding its earlier value.
           switch(currentLevel) {
           case 1:
           case 2:
           case 3:
           case 4:
           case 5:
           case 6:
              this.tiles = ImageLoader.getInstance().getImage("/images/fon1/1_5_level.png");
              break;
           case 7:
           case 8:
           case 9:
           case 10:
           case 11:
           case 12:
              this.tiles = ImageLoader.getInstance().getImage("/images/fon2/6_10_level.png");
              break;
           case 13:
           case 14:
           case 15:
           case 16:
           case 17:
           case 18:
              this.tiles = ImageLoader.getInstance().getImage("/images/fon3/11_15_level.png");
              break;
           case 19:
           case 20:
           case 21:
           case 22:
           case 23:
           case 24:
              this.tiles = ImageLoader.getInstance().getImage("/images/fon4/15_20_level.png");
           }

           // Image.createImage throws IOException. A failure skips every load after it in this
           // block, and only the stack trace is printed.
           try {
              this.neutralMageImage = Image.createImage("/images/tileMagNeitr.png");
              this.woodMageImage = Image.createImage("/images/tileMagWood.png");
              this.greenEffectImage = Image.createImage("/images/vzruv_green.png");
              this.fireMageImage = ImageLoader.getInstance().getImage("/images/tileMagOgon.png");
              this.redEffectImage = ImageLoader.getInstance().getImage("/images/vz_red.png");
              this.airMageImage = ImageLoader.getInstance().getImage("/images/air_mage.png");
              this.airEffectImage = ImageLoader.getInstance().getImage("/images/vzruv_air.png");
              this.waterMageImage = ImageLoader.getInstance().getImage("/images/water_mage.png");
              this.waterEffectImage = ImageLoader.getInstance().getImage("/images/vzruv_water.png");
              this.startImage = Image.createImage("/images/tile_start.png");
              this.targetImage = Image.createImage("/images/tile_Pricel.png");
           } catch (IOException ex) {
              ex.printStackTrace();
           }

           this.layerManager = new LayerManager();
           // Frames are 33x33, so the sprite sits 2 pixels up and left of the start position to
           // overhang the 30x30 cell the player starts on.
           this.startSprite = new Sprite(this.startImage, 33, 33);
           this.startSprite.setPosition(LevelData.getStartX(currentLevel) - 2, LevelData.getStartY(currentLevel) - 2);
           this.startSprite.setFrameSequence(TileTables.startFrames);
           this.startSprite.setVisible(true);
           this.startAnimating = true;
           this.player = new Player(this.neutralMageImage, 30, 30, levelMap);
           this.player.setPosition(LevelData.getStartX(currentLevel), LevelData.getStartY(currentLevel));
           // The player stays hidden until the start animation reaches its last frame in c().
           this.player.setVisible(false);
           moveDirection = 0;
           this.cursorSprite = new Sprite(this.targetImage, 30, 30);
           this.cursorSprite.setVisible(false);
           this.effectSprite = new Sprite(this.greenEffectImage, 50, 50);
           this.effectSprite.setFrameSequence(TileTables.effectFrames);
           this.effectSprite.setVisible(false);
           // Columns come from row 0's length and rows from the map's length; cells are 30 pixels
           // square.
           tileLayer = new TiledLayer(levelMap[0].length, levelMap.length, this.tiles, 30, 30);
           // Each createAnimatedTile call returns a new negative index whose starting static tile
           // is the given code. The loop below puts that index in every cell with the same code,
           // so all such cells animate together.
           this.exitTile = tileLayer.createAnimatedTile(44);
           this.hazardTile = tileLayer.createAnimatedTile(97);
           this.greenPickupTile = tileLayer.createAnimatedTile(67);
           this.redPickupTile = tileLayer.createAnimatedTile(74);
           // This switch falls through on purpose. Levels 7-24 also get the water and air pickup
           // tiles, and every level then reaches the default branch and creates the red and green
           // switch tiles.
           switch(currentLevel) {
           case 7:
           case 8:
           case 9:
           case 10:
           case 11:
           case 12:
           case 13:
           case 14:
           case 15:
           case 16:
           case 17:
           case 18:
           case 19:
           case 20:
           case 21:
           case 22:
           case 23:
           case 24:
              this.waterPickupTile = tileLayer.createAnimatedTile(100);
              this.airPickupTile = tileLayer.createAnimatedTile(107);
           default:
              this.redSwitchTile = tileLayer.createAnimatedTile(82);
              this.greenSwitchTile = tileLayer.createAnimatedTile(88);
              // This also falls through: only levels 7-24 create the air and water switch tiles,
              // and every level creates the life tile and fills the layer.
              switch(currentLevel) {
              case 7:
              case 8:
              case 9:
              case 10:
              case 11:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
              case 17:
              case 18:
              case 19:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
                 this.airSwitchTile = tileLayer.createAnimatedTile(115);
                 this.waterSwitchTile = tileLayer.createAnimatedTile(121);
              default:
                 this.lifeTile = tileLayer.createAnimatedTile(96);

                 for(int row = 0; row < levelMap.length; ++row) {
                    int width = levelMap[row].length;

                    for(int col = 0; col < width; ++col) {
                       int tile = levelMap[row][col];
                       // Every cell first gets its map code as a static tile, and the checks below
                       // overwrite the codes that have animated tiles. Pickup codes stay static
                       // here and become animated only when collected in c().
                       tileLayer.setCell(col, row, levelMap[row][col]);
                       if(tile == 44) {
                          tileLayer.setCell(col, row, this.exitTile);
                       }

                       if(tile == 97) {
                          tileLayer.setCell(col, row, this.hazardTile);
                       }

                       if(tile == 82) {
                          tileLayer.setCell(col, row, this.redSwitchTile);
                       }

                       if(tile == 88) {
                          tileLayer.setCell(col, row, this.greenSwitchTile);
                       }

                       if(tile == 115) {
                          tileLayer.setCell(col, row, this.airSwitchTile);
                       }

                       if(tile == 121) {
                          tileLayer.setCell(col, row, this.waterSwitchTile);
                       }

                       if(tile == 96) {
                          tileLayer.setCell(col, row, this.lifeTile);
                       }

                       // Example: a map with three 67 cells and one 74 cell starts with
                       // pickupsLeft = 4.
                       if(tile == 67 || tile == 74 || tile == 100 || tile == 107) {
                          ++pickupsLeft;
                       }
                    }
                 }

                 this.tileAnimator.createTiles();
                 // LayerManager paints the first appended layer on top, so the stack from top to
                 // bottom is start sprite, effect, cursor, player, tile layer.
                 this.layerManager.append(this.startSprite);
                 this.layerManager.append(this.effectSprite);
                 this.layerManager.append(this.cursorSprite);
                 this.layerManager.append(this.player);
                 this.layerManager.append(tileLayer);
                 // Set last so c() only runs once every object above exists.
                 this.levelReady = true;
              }
           }
       }
   }

    /**
     * Acts only on the level list. The first group of key codes confirms the selection, the second
     * moves it to the previous row and the third to the next.
     */
    public final void b(int keyCode) {
      if(ProgressManager.getInstance().getCurrentLevel() == 0) {
         switch(keyCode) {
         case -203:
         case 205:
         case 225:
            // While af.a().a_4() returns 0, a selection with index above 3 opens the
            // "activationscreen" menu instead of a level.
            if(this.selectedLevel > 3 && af.a().a_4() == 0) {
               new a(this, "OPENMENU", "activationscreen").a();
               return;
            }
            // Level numbers are one-based, so index 0 sends "1".
            new a(this, "SETCURRENTLEVEL", String.valueOf(this.selectedLevel + 1)).a();
            break;
         case 202:
         case 221:
            // Example: with lastLevel 5, stepping back from index 0 gives index 4.
            if(--this.selectedLevel < 0) {
               this.selectedLevel = ((MidletColorMen) MidletColorMen.getInstance()).lastLevel - 1;
               return;
            }
            break;
         case 208:
         case 222:
            // Example: with lastLevel 5, stepping forward from index 4 gives index 0.
            if(++this.selectedLevel > ((MidletColorMen) MidletColorMen.getInstance()).lastLevel - 1) {
               this.selectedLevel = 0;
               return;
            }
            break;
         default:
            break;
         }
      }

   }

    /**
     * Paints the level list when the current level is 0, and otherwise the layers and any
     * completion or game-over state. Completion scoring and the hazard countdown run on each
     * paint, not in c().
     */
    public final void a(Graphics graphics) {
      if(ProgressManager.getInstance().getCurrentLevel() == 0) {
         int rowOffset = 0;
         // Takes a row's width as the icon plus the width of the sample label "Level NN - 0000 "
         // plus 5, and centres that width on the screen.
         int left = (DisplayInfo.getInstance().getScreenWidth() - ImageLoader.getInstance().getImage("/img/1.png").getWidth() - TextRenderer.getInstance().stringWidth("Level NN - 0000 ") - 5) / 2;
         // Row pitch is the icon height plus a 1-pixel gap, the same amount rowOffset grows by per
         // row below.
         int rowHeight = ImageLoader.getInstance().getImage("/img/1.png").getHeight() + 1;
         // rows are drawn at the offset from before this frame's scroll step
         int top = this.scrollOffset;
         // The list scrolls up 10 pixels per frame while the selected row is more than 7 pixels
         // below mid-screen and the list is taller than the screen. It scrolls back down while it
         // is shifted and the row is more than 7 above mid-screen. Example: screen 320 high, rows
         // 31 high, selection 6, offset 0 gives 186 > 167, so the offset becomes -10. The 14-pixel
         // band is wider than one step, so the list settles instead of bouncing.
         if(top + this.selectedLevel * rowHeight > DisplayInfo.getInstance().getScreenHeight() / 2 + 7 && top + rowHeight * LevelData.levels.length > DisplayInfo.getInstance().getScreenHeight()) {
            this.scrollOffset -= 10;
         } else if(this.scrollOffset != 0 && top + this.selectedLevel * rowHeight < DisplayInfo.getInstance().getScreenHeight() / 2 - 7) {
            this.scrollOffset += 10;
         }

         for(int level = 0; level < LevelData.levels.length; ++level) {
            StringBuffer label = (new StringBuffer("Level ")).append(level + 1);
            // While af.a().a_4() returns 0, rows from index 3 on show "BUY" in place of a stored
            // score.
            if(af.a().a_4() == 0 && level > 2) {
               label.append(" - ").append("BUY");
            } else {
               label.append(" - ").append(loadLevelScore(level + 1));
            }

            Image image;
            // Rows at or past lastLevel are locked and use /img/1.png; unlocked rows use
            // /img/2.png.
            if(level >= ((MidletColorMen) MidletColorMen.getInstance()).lastLevel) {
               image = ImageLoader.getInstance().getImage("/img/1.png");
               graphics.setColor(13311);
            } else if(this.selectedLevel == level) {
               image = ImageLoader.getInstance().getImage("/img/2.png");
               graphics.setColor(16711680);
            } else {
               image = ImageLoader.getInstance().getImage("/img/2.png");
               graphics.setColor(10027263);
            }
            graphics.setColor(255,255,255);

            graphics.drawImage(image, left, top + rowOffset, 0);
            // The selected row also gets an outline drawn around its icon.
            if(this.selectedLevel == level) {
               graphics.setColor(16724736);
               graphics.drawRect(left, top + rowOffset, image.getWidth(), image.getHeight());
            }

            TextRenderer.getInstance().drawString(graphics, label.toString(), left + image.getWidth() + 10, top + rowOffset + 1);
            rowOffset += image.getHeight() + 1;
         }
      } else {
         // Painting starts at the screen origin. Which part of the level shows depends on the view
         // window set in the latest c() tick.
         this.layerManager.paint(graphics, 0, 0);
         // Completion needs both no pickups left and enterExit() true. This block runs on every
         // painted frame while that holds, so the score is recomputed from the current counters
         // each time.
         if(pickupsLeft == 0 && this.player.enterExit()) {
            this.levelCompleted = true;
            this.player.falling = true;
            // falling stops movement keys in c(), and a zero moveStep makes any later velocity
            // write zero.
            moveStep = 0;
            // Example: timeLeft 900, moveCount 40, lifeCount 2 gives 300 + 900 - 200 + 40 = 1040.
            // A result below 0 becomes 20.
            GameState.levelScore = 300 + (GameState.timeLeft - GameState.moveCount * 5 + GameState.lifeCount * 20);
            if(GameState.levelScore < 0) {
               GameState.levelScore = 20;
            }

            // Each block of six levels adds a larger fixed bonus of 1000, 1500, 2000 or 2500.
            // Level 8 with the example above ends at 1040 + 1500 = 2540.
            switch(currentLevel) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
               GameState.levelScore += 1000;
               break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
               GameState.levelScore += 1500;
               break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
               GameState.levelScore += 2000;
               break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
               GameState.levelScore += 2500;
            }

            graphics.setColor(0, 255, 100);
            graphics.drawImage(ImageLoader.getInstance().getImage("/res/framework/images/pause_menu.png"), 20, 110, 0);
            TextRenderer.getInstance().drawString(graphics, "LEVEL COMPLETED", 48, 150);
            TextRenderer.getInstance().drawString(graphics, "      PRESS   5  to ", 48, 185);
            TextRenderer.getInstance().drawString(graphics, "      NEXT LEVEL", 48, 205);
            TextRenderer.getInstance().drawString(graphics, (new StringBuffer("LEVEL SCORE = ")).append(GameState.levelScore).toString(), 48, 240);
         }

         // On a hazard the colours are cleared and falling is set. That stops movement keys in
         // c(), but the fire check on levelFailed still runs.
         if(this.player.hitHazard()) {
            this.levelFailed = true;
            this.player.falling = true;
            stepMode = true;
            this.greenSelected = false;
            this.airSelected = false;
            this.redSelected = false;
            this.waterSelected = false;
            // With the timer starting at 20, the first 20 painted hazard frames count it down and
            // the 21st opens the game-over menu.
            if(this.gameOverTimer == 0) {
               // All stored per-level scores are summed and written as this level's score entry,
               // then committed.
               int totalScore = loadTotalScore();
               ProgressManager.getInstance().getScoreEntry(currentLevel).setScore(totalScore);
               ProgressManager.getInstance().getScoreEntry(currentLevel).commit();
               // The a object is built before releaseResources() nulls the fields, and a() is
               // called on it afterwards.
               a gameOver = new a(this, "OPENMENU", "gameoverscreen");
               this.releaseResources();
               gameOver.a();
               
            }

            if(this.gameOverTimer > 0) {
               --this.gameOverTimer;
            }
         }
      }

   }

   /**
    * Reads the stored score for a one-based level. A missing or unparsable value gives 0.
    */
   private static int loadLevelScore(int level) {
      int score = 0;

      try {
         score = Integer.parseInt(EMidlet.getInstance().getSettings().a(new StringBuffer("scorelevel")
                 .append(level).toString()));
      } catch (Exception ex) {
      }

      return score;
   }

   /**
    * Writes only when score beats the stored value, and a missing or unparsable stored value
    * counts as 0. Example: stored 1200 and new 1040 leaves 1200 in place.
    */
   private static void saveLevelScore(int level, int score) {
      ag settings = EMidlet.getInstance().getSettings();
      String key = (new StringBuffer("scorelevel")).append(level).toString();
      int storedScore = 0;

      try {
         storedScore = Integer.parseInt(settings.a(key));
      } catch (Exception ex) {
      }

      if(score > storedScore) {
         settings.a(new SettingEntry(key, Integer.toString(score)));
      }

   }

   /**
    * The sum covers levels 1 through levels.length, and entries that are missing or unparsable
    * count as 0.
    */
   private static int loadTotalScore() {
      ag settings = EMidlet.getInstance().getSettings();
      int total = 0;

      for(int level = 1; level <= LevelData.levels.length; ++level) {
         try {
            total += Integer.parseInt(settings.a((new StringBuffer("scorelevel")).append(level).toString()));
         } catch (Exception ex) {
         }
      }

      return total;
   }

   /**
    * Drops the references to this level's layers, sprites and images, including the static
    * tileLayer, and asks the VM to collect. Afterwards player is null, so a(int) must run again
    * before c() or painting touch a level.
    */
   private void releaseResources() {
      this.layerManager = null;
      tileLayer = null;
      this.player = null;
      this.effectSprite = null;
      this.cursorSprite = null;
      this.startSprite = null;
      this.neutralMageImage = null;
      this.woodMageImage = null;
      this.airMageImage = null;
      this.fireMageImage = null;
      this.redEffectImage = null;
      this.greenEffectImage = null;
      this.airEffectImage = null;
      this.waterMageImage = null;
      this.waterEffectImage = null;
      this.startImage = null;
      this.targetImage = null;
      System.gc();
   }

   /**
    * In a level, setting falling stops c() from reading movement and fire-toggle keys until b()
    * clears it.
    */
   public final void a() {
      if(ProgressManager.getInstance().getCurrentLevel() != 0) {
         this.player.falling = true;
      }
   }

    /**
     * One tick, skipped on the list and until a(int) has finished. The steps run in a fixed order:
     * timer, last-level win, start animation, collection and lives, tile animations, switch
     * effects, view window, keys, then movement.
     */
    public final void c() {
      if(ProgressManager.getInstance().getCurrentLevel() == 0 || !this.levelReady) {
         return;
      }
      if(pickupsLeft != 0 || !this.player.enterExit()) {
         // Time only runs down while the level is not complete, and it stops at 0, so the score
         // formula sees the value left at completion.
         if(GameState.timeLeft > 0) {
            --GameState.timeLeft;
         }
      }
      // On the last level the win screen opens from here, and the score saved is whatever the
      // latest paint computed.
      if(pickupsLeft == 0 && this.player.enterExit() && ProgressManager.getInstance().getCurrentLevel() == LevelData.levels.length) {
         saveLevelScore(currentLevel, GameState.levelScore);
         new a(this, "OPENMENU", "youwinscreen").a();
      }

      if(this.startSprite != null) {
         // The start sprite plays once and then stays on its last frame. The player is made
         // visible only on the tick the sprite is still visible, which is the tick it gets hidden.
         if(this.startAnimating) {
            this.startSprite.nextFrame();
         }

         if(this.startSprite.getFrame() == this.startSprite.getFrameSequenceLength() - 1) {
            this.startAnimating = false;
            if(this.startSprite.isVisible()) {
               this.player.setVisible(true);
            }

            this.startSprite.setVisible(false);
         }

         this.tileAnimator.nextFrame();
         // The player's centre pixel is divided by the 30-pixel cell size. Example: x 65 and width
         // 30 give (65 + 15) / 30 = column 2.
         int cellX = (this.player.getX() + this.player.getWidth() / 2) / 30;
         int cellY = (this.player.getY() + this.player.getHeight() / 2) / 30;
         // consumePickup() must run before the cell gets the animated tile, because its check
         // needs the positive static code still in the cell.
         if(this.greenSelected && this.player.isOnTile(67)) {
            this.consumePickup();
            tileLayer.setCell(cellX, cellY, this.greenPickupTile);
         }

         if(this.redSelected && this.player.isOnTile(74)) {
            this.consumePickup();
            tileLayer.setCell(cellX, cellY, this.redPickupTile);
         }

         if(this.waterSelected && this.player.isOnTile(100)) {
            this.consumePickup();
            tileLayer.setCell(cellX, cellY, this.waterPickupTile);
         }

         if(this.airSelected && this.player.isOnTile(107)) {
            this.consumePickup();
            tileLayer.setCell(cellX, cellY, this.airPickupTile);
         }

         if(this.player.isOnLifeTile()) {
            // A life cell that still holds the life tile adds a life before it is cleared to tile 1.
            if(tileLayer.getCell(cellX, cellY) == this.lifeTile) {
               ++GameState.lifeCount;
            }

            // Tile 1 replaces the cell, so the life-tile check above is true only once per cell.
            tileLayer.setCell(cellX, cellY, 1);
         }

         // The exit animation plays on exitTile only once every pickup is gone.
         if(exitFrame < exitFrameCount) {
            // exitFrame runs from 0 to exitFrameCount and resets on the tick after the last entry,
            // so each cycle has one tick with no frame change.
            if(pickupsLeft == 0) {
               tileLayer.setAnimatedTile(this.exitTile, TileTables.exitFrames[exitFrame]);
            }

            ++exitFrame;
         } else {
            exitFrame = 0;
         }

         // switchFrame is shared with the life-tile block below, so it can advance twice per frame.
         // Changing either table length changes both animations.
         if(this.switchFrame < this.switchFrameCount) {
            tileLayer.setAnimatedTile(this.redSwitchTile, TileTables.redSwitchFrames[this.switchFrame]);
            tileLayer.setAnimatedTile(this.greenSwitchTile, TileTables.greenSwitchFrames[this.switchFrame]);
            switch(currentLevel) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
               tileLayer.setAnimatedTile(this.airSwitchTile, TileTables.airSwitchFrames[this.switchFrame]);
               tileLayer.setAnimatedTile(this.waterSwitchTile, TileTables.waterSwitchFrames[this.switchFrame]);
            // This falls through: the air and water switch tiles only exist on levels 7-24, but
            // the index advances on every level.
            default:
               ++this.switchFrame;
            }
         } else {
            this.switchFrame = 0;
         }

         // Green and red pickups animate on every level; air and water use the same index but only
         // on levels 7-24.
         if(this.pickupFrame < this.pickupFrameCount) {
            tileLayer.setAnimatedTile(this.greenPickupTile, TileTables.greenPickupFrames[this.pickupFrame]);
            tileLayer.setAnimatedTile(this.redPickupTile, TileTables.redPickupFrames[this.pickupFrame]);
            switch(currentLevel) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
               tileLayer.setAnimatedTile(this.airPickupTile, TileTables.airPickupFrames[this.pickupFrame]);
               tileLayer.setAnimatedTile(this.waterPickupTile, TileTables.waterPickupFrames[this.pickupFrame]);
            // This also falls through, so pickupFrame advances on all levels.
            default:
               ++this.pickupFrame;
            }
         } else {
            this.pickupFrame = 0;
         }

         if(this.switchFrame < TileTables.lifeFrames.length) {
            tileLayer.setAnimatedTile(this.lifeTile, TileTables.lifeFrames[this.switchFrame]);
            ++this.switchFrame;
         } else {
            this.switchFrame = 0;
         }

         // Hazard cells cycle through hazardFrames the same way, with one idle tick at the wrap.
         if(this.hazardFrame < TileTables.hazardFrames.length) {
            tileLayer.setAnimatedTile(this.hazardTile, TileTables.hazardFrames[this.hazardFrame]);
            ++this.hazardFrame;
         } else {
            this.hazardFrame = 0;
         }

         // Crossing a green, red, air or water switch selects that colour and clears the other
         // three. The effect only restarts when the selection actually changes.
         if(this.player.isOnGreenSwitch()) {
            if(!this.greenSelected) {
               this.highlightVisible = true;
               this.greenSelected = true;
               this.redSelected = false;
               this.airSelected = false;
               this.waterSelected = false;
               this.effectSprite.setVisible(true);
               this.effectSprite.setImage(this.greenEffectImage, 50, 50);
               // The effect is centred on the player's cell: snap to the cell's left edge, add
               // half a cell (15) and subtract half the 50-pixel effect (25). Example: x 95 gives
               // 90 + 15 - 25 = 80, so the effect spans 80 to 130 around the cell centre 105.
               this.effectSprite.setPosition(this.player.getX() / 30 * 30 + 15 - 25, this.player.getY() / 30 * 30 + 15 - 25);
               this.player.setImage(this.woodMageImage, 30, 30);
            }

            // This runs on each tick the player stays on the switch, so the effect keeps stepping
            // towards its last frame.
            this.advanceHighlight();
         }

         if(this.player.isOnRedSwitch()) {
            if(!this.redSelected) {
               this.highlightVisible = true;
               this.redSelected = true;
               this.greenSelected = false;
               this.airSelected = false;
               this.waterSelected = false;
               this.effectSprite.setVisible(true);
               this.effectSprite.setImage(this.redEffectImage, 50, 50);
               this.effectSprite.setPosition(this.player.getX() / 30 * 30 + 15 - 25, this.player.getY() / 30 * 30 + 15 - 25);
               this.player.setImage(this.fireMageImage, 30, 30);
            }

            this.advanceHighlight();
         }

         if(this.player.isOnAirSwitch()) {
            if(!this.airSelected) {
               this.highlightVisible = true;
               this.airSelected = true;
               this.greenSelected = false;
               this.redSelected = false;
               this.waterSelected = false;
               this.effectSprite.setVisible(true);
               this.effectSprite.setImage(this.airEffectImage, 50, 50);
               this.effectSprite.setPosition(this.player.getX() / 30 * 30 + 15 - 25, this.player.getY() / 30 * 30 + 15 - 25);
               this.player.setImage(this.airMageImage, 30, 30);
            }

            this.advanceHighlight();
         }

         if(this.player.isOnWaterSwitch() && !this.waterSelected) {
            this.highlightVisible = true;
            this.waterSelected = true;
            this.greenSelected = false;
            this.redSelected = false;
            this.airSelected = false;
            this.effectSprite.setVisible(true);
            this.effectSprite.setImage(this.waterEffectImage, 50, 50);
            this.effectSprite.setPosition(this.player.getX() / 30 * 30 + 15 - 25, this.player.getY() / 30 * 30 + 15 - 25);
            this.player.setImage(this.waterMageImage, 30, 30);
         }

         this.advanceHighlight();

         // centre the view on the player, clamped to the layer's edges
         int viewWidth = DisplayInfo.getInstance().getViewWidth();
         int viewHeight = DisplayInfo.getInstance().getViewHeight();
         int viewX;
         // Example: view 240 wide and layer 600 wide. x 100 gives 0, x 300 gives 180, and x 500
         // gives 600 - 240 = 360, so the window never leaves the layer.
         if(this.player.getX() < viewWidth / 2) {
            viewX = 0;
         } else if(this.player.getX() + viewWidth / 2 < tileLayer.getWidth()) {
            viewX = this.player.getX() - viewWidth / 2;
         } else {
            viewX = tileLayer.getWidth() - viewWidth;
         }

         int viewY;
         if(this.player.getY() < viewHeight / 2) {
            viewY = 0;
         } else if(this.player.getY() + viewHeight / 2 < tileLayer.getHeight()) {
            viewY = this.player.getY() - viewHeight / 2;
         } else {
            viewY = tileLayer.getHeight() - viewHeight;
         }

         this.layerManager.setViewWindow(viewX, viewY, viewWidth, viewHeight);
         this.keyStates = InputManager.getInstance().getCanvas().getKeyStates();
         // Keys are read only when the cooldown has run out, so a held key moves at most once
         // every five ticks.
         if(this.moveCooldown == 0) {
            if(!this.player.falling) {
               // These are the GameCanvas key-state bits: 2 up, 64 down, 32 right, 4 left, 256
               // fire. In step mode every move costs 5 points through moveCount.
               if((this.keyStates & 2) != 0) {
                  if(stepMode) {
                     ++GameState.moveCount;
                     velocityY = -moveStep;
                     moveDirection = 3;
                     this.moveCooldown = 5;
                  } else {
                     this.cursorSprite.move(0, -this.moveAmount);
                  }
               } else if((this.keyStates & 64) != 0) {
                  if(stepMode) {
                     ++GameState.moveCount;
                     velocityY = moveStep;
                     moveDirection = 4;
                     this.moveCooldown = 5;
                  } else {
                     this.cursorSprite.move(0, this.moveAmount);
                  }
               }

               // Horizontal keys are checked separately from vertical ones, so a diagonal press
               // sets both velocities, counts two moves and leaves moveDirection horizontal.
               if((this.keyStates & 32) != 0) {
                  if(stepMode) {
                     ++GameState.moveCount;
                     velocityX = moveStep;
                     moveDirection = 2;
                     this.moveCooldown = 5;
                  } else {
                     this.cursorSprite.move(this.moveAmount, 0);
                  }
               } else if((this.keyStates & 4) != 0) {
                  if(stepMode) {
                     ++GameState.moveCount;
                     velocityX = -moveStep;
                     moveDirection = 1;
                     this.moveCooldown = 5;
                  } else {
                     this.cursorSprite.move(-this.moveAmount, 0);
                  }
               }

               // Leaving step mode places the cursor on the player before b.a is called with the
               // cursor, tile layer and manager.
               if((this.keyStates & 256) != 0) {
                  stepMode = !stepMode;
                  if(stepMode) {
                     this.cursorSprite.setVisible(false);
                  } else {
                     this.cursorSprite.setPosition(this.player.getX(), this.player.getY());
                     this.cursorSprite.setVisible(true);
                     b.a(this.cursorSprite, tileLayer, this.layerManager);
                  }

                  // The cooldown keeps one fire press from toggling the mode on every tick.
                  this.moveCooldown = 5;
               }
            }

            // lastLevel advances only when the highest unlocked level is completed, is capped at 24
            // and is persisted before the score is saved and the next level starts.
            if(this.levelCompleted && (this.keyStates & 256) != 0) {
               if(currentLevel == ((MidletColorMen) MidletColorMen.getInstance()).lastLevel && ((MidletColorMen) MidletColorMen.getInstance()).lastLevel < LevelData.levels.length) {
                  ((MidletColorMen) MidletColorMen.getInstance()).lastLevel++;
               }

               // lastlevel is written on every completion, even when it did not change.
               EMidlet.getInstance().getSettings().a(new SettingEntry("lastlevel", Integer.toString(((MidletColorMen) MidletColorMen.getInstance()).lastLevel)));
               saveLevelScore(currentLevel, GameState.levelScore);
               this.levelCompleted = false;
               stepMode = true;
               this.greenSelected = false;
               this.airSelected = false;
               this.redSelected = false;
               this.waterSelected = false;
               this.player.falling = false;
               GameState.lifeCount = 0;
               GameState.moveCount = 0;
               GameState.timeLeft = 0;
               // The a object is built while this screen's objects still exist, and a() is called
               // on it after they are released.
               a nextLevel = new a(this, "SETCURRENTLEVEL", "next");
               this.releaseResources();
               nextLevel.a();
            }

            // After a fall, fire clears the colours and counters and releases falling so keys work
            // again.
            if(this.levelFailed && (this.keyStates & 256) != 0) {
               stepMode = true;
               this.greenSelected = false;
               this.redSelected = false;
               this.airSelected = false;
               this.waterSelected = false;
               this.player.falling = false;
               GameState.lifeCount = 0;
               GameState.moveCount = 0;
               GameState.timeLeft = 0;
            }
         }

         // Runs on every tick, so after a move the next one waits five ticks.
         if(this.moveCooldown > 0) {
            --this.moveCooldown;
         }

         // releaseResources() may have run above on completion, leaving player null, so the move
         // calls are skipped.
         if(this.player == null) {
            return;
         }

         // moveDirection is kept between ticks, so the Player method for it runs on every tick,
         // not just on the tick the key was read.
         if(moveDirection == 3) {
            this.player.moveUp();
         }

         if(moveDirection == 4) {
            this.player.moveDown();
         }

         if(moveDirection == 2) {
            this.player.moveRight();
         }

         if(moveDirection == 1) {
            this.player.moveLeft();
         }

         if(!stepMode) {
            b.a(this.cursorSprite, tileLayer, this.layerManager);
         }

      }
   }

   /**
    * Lowers pickupsLeft only when the cell under the player's centre still holds a positive static
    * tile code. Once c() has written the negative animated index there, repeat calls change
    * nothing. Example: the first tick on a 67 cell reads 67 and drops the count, and later ticks
    * read the negative index.
    */
   private void consumePickup() {
      if(tileLayer.getCell((this.player.getX() + this.player.getWidth() / 2) / 30, (this.player.getY() + this.player.getHeight() / 2) / 30) > 0) {
         --pickupsLeft;
      }

   }

   /**
    * Steps the effect one frame per call while highlightVisible is true, and hides it once it
    * reaches the last frame of its sequence.
    */
   private void advanceHighlight() {
      if(this.highlightVisible) {
         this.effectSprite.nextFrame();
      }

      if(this.effectSprite.getFrame() == this.effectSprite.getFrameSequenceLength() - 1) {
         this.highlightVisible = false;
         this.effectSprite.setVisible(false);
      }

   }

   /**
    * Undoes a(): clears falling and sets a 5-tick cooldown so a key already held is not acted on
    * at once.
    */
   public final void b() {
      if(ProgressManager.getInstance().getCurrentLevel() != 0) {
         this.player.falling = false;
         this.moveCooldown = 5;
      }
   }
}
