package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import game.framework.event.listener.GameCallback;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {
   private int phase;
   private GameSession session = null;
   private int animFrame = 0;   
   private Image bgImage = null;
   private byte helpPage;
   private int[] highScores = {200, 100, 50, 40, 20};
   private String[] highScoreNames = {"WWW", "WWW", "WWW", "WWW", "WWW"};
   private RecordStore recordStore;
   private byte playerOffsetX;
   private byte height;
   private byte bossHeight = 3;
   private byte jumpPower;
   private int[][] enemyBullets;
   private int[][] bossPos;
   private int[][] sprites;
   private int[][] effects;
   private int[][] entries;
   private byte[][] monsterList = null;
   private int[][] cursor2;
   private short[] bonusTable;
   private int cursor = 0;
   private byte lev2el = 1;
   private byte cursorIndex;
   private byte frame = 0;
   private byte timeLimit = 0;
   private short level3;
   private boolean paused2 = false;
   private byte deathCount = 0;
   private int boxX = 0;
   private int boxY = 0;
   private int boxW = 0;
   private int boxH = 0;
   private byte cooldown = -1;
   private int blinkTimer2;
   private int pageIndex;
   private int frames;
   private byte pickupCount = 0;
   private short countdownEnd = 0;
   private byte startLevel = 2;
   private byte countdownStart = 3;
   private byte cursor3;
   private final byte baseSpeed;
   private final byte cursorY;
   private final byte boxHeight;
   private final byte frameCount;
   private final byte padY;
   private final byte jumpSpeed;
   private final byte baseCount;
   private final byte gravity;
   private byte[][] frameRects;
   byte[][] offsets;
   private Image[] gameImages;
   private Image[] birdImages;
   private byte fadeDelay;
   private byte countdown;
   private long pauseOffset;
   private byte levelCount;
   private boolean paused;
   private boolean frozen;
   private int totalScore;
   private int frameCounter;
   private int pauseTimer;
   private int killCount;
   private byte bonus;
   private boolean bossActive;
   private boolean confirmMode;
   private boolean flashing;
   private boolean attacking;
   private byte level;
   private boolean loaded;
   private boolean allMonstersDead;
   private boolean bossActive2;
   private byte bossIndex2;
   private boolean actionPending;
   private boolean facingRight;
   int stateValue;
   private final byte gameMode2;

   private void spawnMissiles() {
      this.phase = 19;
      int spawned = 0;
      int limit = 0;
      ++this.frames;

      for(short s = 0; s < 100; ++s) {
         if(this.bossPos[s][2] == -1) {
            this.bossPos[s][5] = 0;
            this.bossPos[s][4] = 10 * this.levelCount;
            switch(this.lev2el) {
            case 1:
               this.bossPos[s][1] = (this.cursor2[0][1] + (this.height / 2) + (this.bossHeight * (spawned - 1)) + spawned) * 10;
               this.bossPos[s][0] = (this.cursor2[0][0] + (this.playerOffsetX / 2)) * 10;
               limit = 1;
               break;
            case 2:
               limit = 3;
               if(spawned <= 1) {
                  this.bossPos[s][1] = (this.cursor2[0][1] + (this.height / 2) + (this.bossHeight * (spawned - 2)) - 1) * 10;
               } else {
                  this.bossPos[s][1] = (this.cursor2[0][1] + (this.height / 2) + (this.bossHeight * (spawned - 2)) + 1) * 10;
               }

               this.bossPos[s][0] = (this.cursor2[0][0] + (this.playerOffsetX / 2)) * 10;
            }

            this.bossPos[s][6] = this.timeLimit;
            this.bossPos[s][3] = 24;
            this.bossPos[s][7] = -1;
            this.bossPos[s][8] = 5;
            this.bossPos[s][9] = 5;
            this.bossPos[s][2] = 1;
            ++spawned;
            if(spawned > limit) {
               s = 100;
            }
         }
      }
   }

   private void spawnSpreadShot(int srcIndex, int offX, int offY, int kind) {
      for(byte slot = 0; slot < 50; ++slot) {
         if(this.enemyBullets[slot][2] == -1) {
            this.enemyBullets[slot][6] = this.sprites[srcIndex][20];
            this.enemyBullets[slot][3] = kind;
            this.enemyBullets[slot][0] = this.sprites[srcIndex][0] + 10 * offX;
            this.enemyBullets[slot][1] = this.sprites[srcIndex][1] + this.sprites[srcIndex][9] * 5 + 10 * offY;
            this.enemyBullets[slot][4] = -(2 + this.randomInt(4)) * 10;
            this.enemyBullets[slot][5] = (this.randomInt(2) * 2 - 1) * this.randomInt(4) * 10;
            this.enemyBullets[slot][2] = 1;
            slot = 50;
         }
      }
   }

   private void drawIntro(Graphics g) {
         int[] colors = new int[]{0, 15461355, 13421772, 11316396, 9013641, 6513507, 3552822, 16777215};
         this.phase = 2222;
         if(this.bonusTable[2] > this.countdownEnd) {
            --this.bonusTable[2];
            if(this.bonusTable[2] >= 20) {
               if(this.bonusTable[2] % 3 >= 2) {
                  g.setColor(0);
               } else if(this.bonusTable[2] % 3 >= 1) {
                  g.setColor(16777215);
               }

               g.fillRect(0, 0, 240, 208);
               if(this.lev2el == 1) {
                  g.setColor(colors[27 - this.bonusTable[2]]);
               } else if(this.lev2el == 2) {
                  g.setColor(colors[this.bonusTable[2] - 20]);
               } else {
                  g.setColor(16776960 + 34 * (27 - this.bonusTable[2]));
               }

               int step = this.bonusTable[2] - 20;
               g.fillArc(120 - (20 - step) * 2, 104 - (20 - step) * 2, (20 - step) * 4, (20 - step) * 4, 360, 360);
            } else {
               if(this.bonusTable[2] <= 15) {
                  if(this.frameCounter % 10 == 0 && 6 + this.cursor < this.entries.length) {
                     for(short s = (short)(0 + this.cursor); s < 6 + this.cursor; ++s) {
                        if(s % 2 == 0) {
                           this.entries[s][0] = -20;
                        } else {
                           this.entries[s][0] = 0;
                        }

                        this.entries[s][1] = 34 * (s % 6);
                        this.entries[s][2] = 4;
                        this.entries[s][3] = 0;
                     }

                     this.cursor += 7;
                  }

                  for(byte slot = 0; slot < this.cursor; ++slot) {
                     this.entries[slot][0] += this.entries[slot][2];
                     this.entries[slot][1] += this.entries[slot][3];
                     g.drawImage(this.birdImages[10], this.entries[slot][0], this.entries[slot][1], 8 | 16);
                  }

                  return;
               }

               this.drawRays(g, 120, 104, 25 - this.bonusTable[2]);
            }
         } else {
            this.updateEnemyEffects();
            this.attacking = false;
            this.frozen = false;
            --this.countdown;
            this.entries = null;
         }

   }

   private void drawRays(Graphics g, int x, int y, int scale) {
      int[][] rays = {
         {1, 16, 5 + this.randomInt(15)},
         {5, 12, 5 + this.randomInt(15)},
         {13, 4, 5 + this.randomInt(15)},
         {17, 0, 5 + this.randomInt(15)},
         {-5, 12, 5 + this.randomInt(15)},
         {-9, 8, 5 + this.randomInt(15)},
         {-13, 4, 5 + this.randomInt(15)},
         {-15, 2, 5 + this.randomInt(15)}
      };

      for(byte r = 0; r < rays.length; ++r) {
         for(byte k = 0; k < rays[r][2]; ++k) {
            if(this.lev2el == 2) {
               g.setColor(0);
            } else {
               g.setColor(16777215);
            }

            g.drawLine(x, y, x + rays[r][0] * scale + k, y + rays[r][1] * scale + k);
            g.drawLine(x, y, x - rays[r][0] * scale - k, y - rays[r][1] * scale - k);
         }
      }

   }

   private void resetIntro() {
      if(this.bonusTable[2] <= 0) {
         this.bonusTable[2] = 28;
         this.bonusTable[1] = 600;
      }

   }

   private void updateEnemyEffects() {
      if(this.frozen) {
         for(byte slot = 0; slot < 25; ++slot) {
            if(this.sprites[slot][4] != -1) {
               this.updateSprite(slot, this.bonusTable[1], 0, 0);
            }

            if(this.sprites[slot][4] != -1 && this.sprites[slot][15] == 3) {
               int count = this.randomInt(6);

               for(byte k = 0; k < 7 + count; ++k) {
                  this.addEffect(this.sprites[slot][0] / 10 + this.randomInt(7), this.sprites[slot][1] / 10 + this.randomInt(7), this.randomInt(6), 0);
               }
            }
         }
      }

   }

   private void checkCollisions() {
      this.phase = 20;
      if(this.bossActive2 && this.jumpPower == 8 && this.bossIndex2 != -1) {
         this.updateSprite(this.bossIndex2, 30, 0, 8);
      }

      short s;
      byte idx;
      for(s = 0; s < 100; ++s) {
         if(this.bossPos[s][2] != -1) {
            for(idx = 0; idx < 25; ++idx) {
               if(this.sprites[idx][4] != -1) {
                  this.computeSpriteBounds(idx);
                  if(this.rectsOverlap(this.bossPos[s][0] / 10, this.bossPos[s][1] / 10, this.bossPos[s][8], this.bossPos[s][9], this.boxX, this.boxY, this.boxW, this.boxH)) {
                     this.bossPos[s][2] = -1;
                     this.updateSprite(idx, this.bossPos[s][6], s, 24);
                     break;
                  }
               }
            }
         }
      }

      if(!this.paused && this.cooldown <= 0) {
         for(idx = 0; idx < 25; ++idx) {
            if(this.sprites[idx][4] != -1 && (this.sprites[idx][21] > 0 || this.sprites[idx][15] == 3)) {
               if(this.rectsOverlap(cursor2[0][0] + frameRects[frame][0], cursor2[0][1] + frameRects[frame][1], frameRects[frame][2], frameRects[frame][3], this.sprites[idx][0] / 10, this.sprites[idx][1] / 10, this.sprites[idx][8], this.sprites[idx][9])) {
                  this.damagePlayer(this.sprites[idx][21]);
                  idx = 25;
               }
            }
         }

         for(s = 0; s < 50; ++s) {
            if(this.enemyBullets[s][2] != -1) {
               switch(this.enemyBullets[s][3]) {
               default:
                  this.boxW = 5;
                  this.boxH = 5;
                  if(this.rectsOverlap(cursor2[0][0] + frameRects[frame][0], cursor2[0][1] + frameRects[frame][1], frameRects[frame][2], frameRects[frame][3], this.enemyBullets[s][0] / 10, this.enemyBullets[s][1] / 10, this.boxW, this.boxH)) {
                     this.enemyBullets[s][2] = -1;
                     this.damagePlayer(this.enemyBullets[s][6]);
                     s = 50;
                  }
               }
            }
         }
      }

   }

   private boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
   }

   private void addEffect(int x, int y, int vel, int kind) {
      byte slot = 0;

      while(slot < 20) {
         if(this.effects[slot][2] != -1) {
            ++slot;
         } else {
            this.effects[slot][0] = x;
            this.effects[slot][1] = y;
            this.effects[slot][2] = 0;
            if(kind == 1) {
               this.effects[slot][3] = 0;
               this.effects[slot][4] = 5;
            } else if(kind == 0) {
               this.effects[slot][3] = 0;
               this.effects[slot][4] = 3;
            } else if(kind == 2) {
               this.effects[slot][3] = 5;
               this.effects[slot][4] = 3;
            }

            this.effects[slot][5] = vel;
            break;
         }
      }

   }

   private void drawEffects(Graphics g) {
      this.phase = 21000;

      for(byte slot = 0; slot < 20; ++slot) {
         if(this.effects[slot][2] != -1) {
            if(this.effects[slot][5] <= 0) {
               if(this.effects[slot][3] + this.effects[slot][2] >= 2) {
                  this.effects[slot][1] -= 2;
               }

               g.drawImage(this.gameImages[this.effects[slot][3] + this.effects[slot][2]], this.effects[slot][0] - 8, this.effects[slot][1] - 8, 20);
               ++this.effects[slot][2];
               if(this.effects[slot][2] >= this.effects[slot][4]) {
                  this.effects[slot][2] = -1;
               }
            } else {
               --this.effects[slot][5];
            }
         }
      }

   }

   private void fireEnemyShot(int idx) {
      this.phase = 4611;
      if(sprites[idx][15] != 2) {
         for(byte slot = 0; slot < 50; ++slot) {
            if(this.enemyBullets[slot][2] == -1) {
               this.enemyBullets[slot][6] = this.sprites[idx][20];
               this.enemyBullets[slot][3] = this.sprites[idx][18];
               this.enemyBullets[slot][0] = this.sprites[idx][0];
               this.enemyBullets[slot][1] = this.sprites[idx][1] + this.sprites[idx][9] * 5;
               this.aimShot(slot, (cursor2[0][0] + (this.playerOffsetX / 2)) * 10, (cursor2[0][1] + (this.height / 2)) * 10);
               slot = 50;
            }
         }
         return;
      }
      this.spawnFan(this.sprites[idx][0], this.sprites[idx][1] + this.sprites[idx][9] * 5, 4, idx, 0);
   }

   private void spawnShot(int srcIndex, int offX, int offY, int kind) {
      for(byte slot = 0; slot < 50; ++slot) {
         if(this.enemyBullets[slot][2] == -1) {
            this.enemyBullets[slot][6] = this.sprites[srcIndex][20];
            this.enemyBullets[slot][3] = kind;
            this.enemyBullets[slot][0] = this.sprites[srcIndex][0] + offX * 10;
            this.enemyBullets[slot][1] = this.sprites[srcIndex][1] + this.sprites[srcIndex][9] * 5 + offY * 10;
            this.enemyBullets[slot][4] = -40;
            this.enemyBullets[slot][5] = 0;
            this.enemyBullets[slot][2] = 1;
            slot = 50;
         }
      }

   }

   private void spawnAimedShot(int srcIndex, int offX, int offY) {
      for(byte slot = 0; slot < 50; ++slot) {
         if(this.enemyBullets[slot][2] == -1) {
            this.enemyBullets[slot][6] = this.sprites[srcIndex][20];
            this.enemyBullets[slot][3] = this.sprites[srcIndex][18];
            this.enemyBullets[slot][0] = this.sprites[srcIndex][0] + 10 * offX;
            this.enemyBullets[slot][1] = this.sprites[srcIndex][1] + this.sprites[srcIndex][9] * 5 + 10 * offY;
            this.aimShot(slot, (this.cursor2[0][0] + (this.playerOffsetX / 2)) * 10, (this.cursor2[0][1] + (this.height / 2)) * 10);
            slot = 50;
         }
      }

   }

   // Sets the bullet's velocity towards the target; a bullet already on the target is discarded.
   private void aimShot(int bullet, int targetX, int targetY) {
      this.enemyBullets[bullet][2] = 1;
      int dx = targetX - this.enemyBullets[bullet][0];
      int dy = targetY - this.enemyBullets[bullet][1];
      int len = this.abs(dx) + this.abs(dy);
      if(dx == 0 && dy == 0) {
         this.enemyBullets[bullet][2] = -1;
      } else {
         this.enemyBullets[bullet][4] = 35 * dx / len;
         this.enemyBullets[bullet][5] = 35 * dy / len;
      }
   }

   private void spawnBurst(int x, int y, int idx, int kind, int angleIdx) {
      byte angle = (byte)this.abs(kind % offsets.length);

      for(byte slot = 0; slot < 50; ++slot) {
         if(this.enemyBullets[slot][2] == -1) {
            this.enemyBullets[slot][2] = 1;
            this.enemyBullets[slot][6] = 30;
            this.enemyBullets[slot][3] = angleIdx;
            this.enemyBullets[slot][4] = offsets[angle][0];
            this.enemyBullets[slot][5] = offsets[angle][1];
            this.enemyBullets[slot][0] = this.sprites[x][0] + y * 10 + offsets[angle][0];
            this.enemyBullets[slot][1] = this.sprites[x][1] + idx * 10 + offsets[angle][1];
            slot = 50;
         }
      }

   }

   private void spawnFan(int x, int y, int count, int idx, int mode) {
      int n = 0;
      this.phase = 50;
      int px = (cursor2[0][0] + (this.playerOffsetX / 2)) * 10;
      int py = (cursor2[0][1] + (this.height / 2)) * 10;

      // Direction vectors of length 40, sweeping from straight up to straight down
      byte[][] angles = {
         {  0, -40}, {-7, -39}, {-13, -38}, {-18, -36}, {-24, -33},
         {-28, -28}, {-33, -24}, {-36, -18}, {-38, -13}, {-39, -7}, {-40,  0},
         {-39,  7}, {-38, 13}, {-36, 18}, {-33, 24}, {-28, 28}, {-24, 33},
         {-18, 36}, {-13, 38}, {-7,  39}, {0,  40}
      };

      for(short s = 0; s < 50; ++s) {
         if (this.enemyBullets[s][2] == -1) {
            if (++n > count) return;
            this.enemyBullets[s][2] = 1;
            this.enemyBullets[s][6] = this.sprites[idx][20];
            if (this.sprites[idx][15] == 3) {
               this.enemyBullets[s][3] = 28;
            } else {
               this.enemyBullets[s][3] = this.sprites[idx][18];
            }
            this.enemyBullets[s][0] = x;
            this.enemyBullets[s][1] = y;

            switch(count) {
            case 1:
               this.enemyBullets[s][5] = angles[10][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[10][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[10][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 2:
               this.enemyBullets[s][5] = angles[8*n-2][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[8*n-2][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[8*n-2][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 3:
               this.enemyBullets[s][5] = angles[4*n+2][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[4*n+2][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[4*n+2][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 4:
               this.enemyBullets[s][5] = angles[4*n][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[4*n][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[4*n][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 5:
               this.enemyBullets[s][5] = angles[3*n+1][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[3*n+1][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[3*n+1][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 6:
               this.enemyBullets[s][5] = angles[3*n-1][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[3*n-1][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[3*n-1][0] * this.sprites[idx][13] / 2;
               }
            }
         }
      }

   }

   private void updatePickups() {
      this.phase = 52525252;
      if(!this.allMonstersDead) {
         for(short s = 0; s < this.pickupCount; ++s) {
            if(this.session.scrollOffset / 16 >= this.monsterList[s][2] + 128 && this.frameCounter % 4 == 1 && this.monsterList[s][3] > 0) {
               this.spawnSprite(this.monsterList[s][0], this.monsterList[s][1]);
               --this.monsterList[s][3];
            }
         }

      }
   }

   // Draws the value as seven digits using the digit images
   private void drawScore(Graphics g, int value, int x, int y) {
      this.phase = 10000;
      this.pageIndex = value;
      this.blinkTimer2 = this.pageIndex / 1000000;
      this.pageIndex %= 1000000;
      g.drawImage(this.gameImages[14 + this.blinkTimer2], x, y, 20);
      this.blinkTimer2 = this.pageIndex / 100000;
      this.pageIndex %= 100000;
      g.drawImage(this.gameImages[14 + this.blinkTimer2], x + 8, y, 20);
      this.blinkTimer2 = this.pageIndex / 10000;
      this.pageIndex %= 10000;
      g.drawImage(this.gameImages[14 + this.blinkTimer2], x + 16, y, 20);
      this.blinkTimer2 = this.pageIndex / 1000;
      this.pageIndex %= 1000;
      g.drawImage(this.gameImages[14 + this.blinkTimer2], x + 24, y, 20);
      this.blinkTimer2 = this.pageIndex / 100;
      this.pageIndex %= 100;
      g.drawImage(this.gameImages[14 + this.blinkTimer2], x + 32, y, 20);
      this.blinkTimer2 = this.pageIndex / 10;
      this.pageIndex %= 10;
      g.drawImage(this.gameImages[14 + this.blinkTimer2], x + 40, y, 20);
      g.drawImage(this.gameImages[14 + this.pageIndex], x + 48, y, 20);
   }

   private void resetGame3() {
      this.resetTables();
      this.paused2 = false;
      this.paused = false;
      this.bossActive = false;
      this.confirmMode = true;
      this.frozen = false;
      this.flashing = false;
      this.attacking = false;
      this.cooldown = -1;
      this.level = 1;
      this.fadeDelay = this.startLevel;
      this.countdown = this.countdownStart;
      this.deathCount = 0;
      this.bonus = 0;
      this.loaded = false;
      this.killCount = 0;
      this.pauseTimer = 0;
      this.animFrame = 0;
      this.frameCounter = 0;
      this.resetCursor();
      this.helpPage = 0;
      this.pauseOffset = 0L;
      if(this.session != null) {
         this.session.setPosition(0, 0);
      }

   }

   private void sortScores() {
      int i = 0;

      for(int i1 = 0; i1 < 5; ++i1) {
         for(int i2 = i1 + 1; i2 < 5; ++i2) {
            if(this.highScores[i1] < this.highScores[i2]) {
               this.totalScore = this.highScores[i1];
               this.highScores[i1] = this.highScores[i2];
               this.highScores[i2] = this.totalScore;
               String name = this.highScoreNames[i1];
               this.highScoreNames[i1] = this.highScoreNames[i2];
               this.highScoreNames[i2] = name;
               Object obj = null;
            }
         }
      }

   }

   private void damagePlayer(int amount) {
      this.phase = 215;
      this.cursor2[0][3] -= amount;
      if(this.cursor2[0][3] >= 0) {
         this.addEffect(cursor2[0][0] + frameRects[frame][0] + frameRects[frame][2] / 2, cursor2[0][1] + frameRects[frame][1] + frameRects[frame][3] / 2, 0, 2);
         this.flashing = true;
         this.cooldown = 20;
      } else {
         this.showResultScreen();
      }

   }
}
