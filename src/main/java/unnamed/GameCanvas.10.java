package unnamed;

import platform.sdk.api.event.GameCallback;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {

	private GameSession overlay = null;

	private byte sceneId;

	private RecordStore recordStore;

	private long elapsedTime;

	private byte height;

	private int[][] sprites;

	private int[][] effects;

	private short[] bonusTable;

	private byte gameMode = 2;

	private boolean paused2 = false;

	private short health = 50;

	private short textIndex;

	private byte deathCount = 0;

	private short bossIndex;

	private byte blinkPeriod;

	private final byte baseSpeed;

	private final byte layer;

	private short bonusTimer;

	private int frameCounter;

	private boolean bossActive;

	private boolean bossActive2;

	private short attackTimer;

	boolean finished;

	private final byte gameMode2;

	// Advances the scripted cut-scene of the current scene by one step per call.
	private void updateScene(Graphics graphics) {
		bossActive2 = false;
		if (sceneId == 1) {
			if (deathCount == 0) {
				switchScreen(4);
				deathCount++;
			} else if (deathCount == 1) {
				if (moveSprite((240 - sprites[bossIndex][8]) * 10, (208 - sprites[bossIndex][9]) * 5, 30)) {
					if (moveCursor(40, (208 - height) / 2, 3)) {
						deathCount++;
					}
				}
			} else if (deathCount == 2) {
				if (wipeVertical(graphics, 2, 0, 178)) {
					deathCount++;
				}
			} else if (deathCount == 3) {
				drawLetterbox(graphics, 0, 178);
				deathCount++;
				textIndex = -2;
			} else if (deathCount == 4) {
				drawLetterbox(graphics, 0, 178);
				if (!drawDialogLine(graphics, 0, 12, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 5) {
				if (wipeCenter(graphics, 2, 0, 178)) {
					deathCount++;
				}
			} else if (deathCount == 6) {
				requestRedraw();
				deathCount = 7;
			} else if (deathCount == 10) {
				if (moveSprite(1800, (208 - sprites[bossIndex][9]) * 5, 30)) {
					if (moveCursor(40, (208 - height) / 2, 3)) {
						deathCount++;
					}
				}
			} else if (deathCount == 11) {
				if (wipeVertical(graphics, 2, 0, 178)) {
					deathCount++;
				}
			} else if (deathCount == 12) {
				drawLetterbox(graphics, 0, 178);
				if (!drawDialogLine(graphics, 13, 15, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 13) {
				if (moveSprite(2400, (208 - sprites[bossIndex][9]) * 10 / 2, 30)) {
					sprites[bossIndex][4] = -1;
					deathCount++;
				}
			} else if (deathCount == 14) {
				if (moveCursor(240, (208 - height) / 2, 3)) {
					deathCount++;
				}
			} else if (deathCount == 15) {
				if (transitionOut(graphics)) {
					deathCount++;
				}
			} else if (deathCount == 16) {
				finishScene(graphics);
			}
		} else if (sceneId == 2) {
			if (deathCount == 0) {
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				clearSlots();
				deathCount++;
			} else if (deathCount == 1) {
				if (moveCursor(40, (208 - height) / 2, 3)) {
					deathCount++;
				}
			} else if (deathCount == 2) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					deathCount++;
				}
			} else if (deathCount == 3) {
				drawLetterbox(graphics, 30, 178);
				deathCount++;
				textIndex = -2;
			} else if (deathCount == 4) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 16, 23, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 5) {
				if (wipeCenter(graphics, 2, 30, 178)) {
					deathCount++;
				}
			} else if (deathCount == 6) {
				requestRedraw();
				deathCount++;
			} else if (deathCount == 7) {
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				requestRedraw();
				deathCount = 10;
			} else if (deathCount == 10) {
				if (transitionOut(graphics)) {
					deathCount++;
				}
			} else if (deathCount == 11) {
				finishScene(graphics);
			}
		} else if (sceneId == 3) {
			if (deathCount == 0) {
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				clearSlots();
				deathCount++;
			} else if (deathCount == 1) {
				if (moveCursor(40, (208 - height) / 2, 3)) {
					deathCount++;
				}
			} else if (deathCount == 2) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					deathCount++;
				}
			} else if (deathCount == 3) {
				drawLetterbox(graphics, 30, 178);
				deathCount++;
				textIndex = -2;
			} else if (deathCount == 4) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 24, 32, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 5) {
				if (wipeCenter(graphics, 1, 30, 178)) {
					deathCount++;
				}
			} else if (deathCount == 6) {
				requestRedraw();
				deathCount = 10;
			} else if (deathCount == 10) {
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				deathCount++;
			} else if (deathCount == 11) {
				requestRedraw();
				deathCount++;
			} else if (deathCount == 12) {
				if (moveCursor(240, (208 - height) / 2, 3)) {
					deathCount++;
				}
			} else if (deathCount == 13) {
				if (transitionOut(graphics)) {
					deathCount++;
				}
			} else if (deathCount == 14) {
				finishScene(graphics);
			}
		} else if (sceneId == 4) {
			if (transitionOut(graphics)) {
				finishScene(graphics);
			}
		}
		if (sceneId == 5) {
			if (deathCount == 0) {
				switchScreen(4);
				deathCount++;
			} else if (deathCount == 1) {
				if (moveCursor(40, (208 - height) / 2, 3)) {
					if (moveSprite((240 - sprites[bossIndex][8]) * 10, (208 - sprites[bossIndex][9]) * 5, 30)) {
						deathCount++;
					}
				}
			} else if (deathCount == 2) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					deathCount++;
				}
			} else if (deathCount == 3) {
				drawLetterbox(graphics, 30, 178);
				deathCount++;
				textIndex = -1;
			} else if (deathCount == 4) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 33, 34, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 5) {
				if (wipeCenter(graphics, 1, 30, 178)) {
					deathCount++;
				}
			} else if (deathCount == 6) {
				requestRedraw();
				deathCount = 7;
			} else if (deathCount == 10) {
				if (moveCursor(40, (208 - height) / 2, 3)) {
					deathCount++;
				}
			} else if (deathCount == 11) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					deathCount++;
					textIndex = -2;
				}
			} else if (deathCount == 12) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 35, 36, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 13) {
				clearEntities();
				drawLetterbox(graphics, 30, 178);
				if (moveCursor(240, (208 - height) / 2, 3)) {
					deathCount++;
				}
			} else if (deathCount == 14) {
				drawLetterbox(graphics, 30, 178);
				if (transitionOut(graphics)) {
					deathCount++;
				}
			} else if (deathCount == 15) {
				finishScene(graphics);
			}
		} else if (sceneId == 6) {
			if (deathCount == 0) {
				switchScreen(0);
				deathCount++;
			} else if (deathCount == 1) {
				if (!moveSprite(1730, 1370, (gameMode * 10))) {
					overlay.advance(gameMode);
				} else {
					if (moveCursor(40, (208 - 2 * height), 3)) {
						deathCount++;
					}
				}
			} else if (deathCount == 2) {
				if (wipeVertical(graphics, 2, 40, 208)) {
					deathCount++;
				}
			} else if (deathCount == 3) {
				drawLetterbox(graphics, 40, 178);
				deathCount++;
				textIndex = -1;
			} else if (deathCount == 4) {
				drawLetterbox(graphics, 40, 178);
				if (!drawDialogLine(graphics, 37, 42, 20, 20)) {
					deathCount++;
				}
			} else if (deathCount == 5) {
				if (wipeCenter(graphics, 1, 40, 208)) {
					deathCount++;
				}
			} else if (deathCount == 6) {
				gameMode = 0;
				requestRedraw();
				deathCount = 7;
			} else if (deathCount == 10) {
				if (moveSprite(1800, (208 - sprites[bossIndex][9]) * 10 / 2, 30)) {
					if (moveCursor(40, (208 - height) / 2, 3)) {
						deathCount++;
					}
				}
			} else if (deathCount == 11) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					deathCount++;
				}
			} else if (deathCount == 12) {
				drawLetterbox(graphics, 30, 178);
				if (moveSprite(2400, (208 - sprites[bossIndex][9]) * 10 / 2, 30)) {
					sprites[bossIndex][4] = -1;
					deathCount++;
				}
			} else if (deathCount == 13) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 43, 43, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 14) {
				if (transitionOut(graphics)) {
					deathCount++;
				}
			} else if (deathCount == 15) {
				finishScene(graphics);
			}
		} else if (sceneId == 7) {
			if (deathCount == 0) {
				switchScreen(10);
				deathCount++;
			} else if (deathCount == 1) {
				if (moveCursor(40, (208 - height) / 2, 3)) {
					if (moveSprite((240 - sprites[bossIndex][8]) * 10, (208 - sprites[bossIndex][9]) * 5, 30)) {
						deathCount++;
					}
				}
			} else if (deathCount == 2) {
				if (wipeVertical(graphics, 2, 40, 208)) {
					deathCount++;
				}
			} else if (deathCount == 3) {
				drawLetterbox(graphics, 40, 208);
				deathCount++;
				textIndex = -1;
			} else if (deathCount == 4) {
				drawLetterbox(graphics, 40, 208);
				if (!drawDialogLine(graphics, 79, 82, 20, 20)) {
					deathCount++;
				}
			} else if (deathCount == 5) {
				if (wipeCenter(graphics, 1, 40, 208)) {
					deathCount++;
				}
			} else if (deathCount == 6) {
				requestRedraw();
				deathCount = 14;
			} else if (deathCount == 14) {
				if (transitionOut(graphics)) {
					finishScene(graphics);
				}
			}
		} else if (sceneId == 8) {
			if (deathCount == 0) {
				switchScreen(0);
				deathCount++;
			} else if (deathCount == 1) {
				if (moveSprite(1730, 1370, 20)) {
					deathCount++;
					requestRedraw();
				}
			} else if (deathCount == 2) {
				bossActive = false;
				switchScreen(7);
				deathCount++;
			} else if (deathCount == 3) {
				if (moveCursor(40, 2 * height, 3)) {
					deathCount++;
				}
			} else if (deathCount == 4) {
				if (wipeVertical(graphics, 2, 0, 168)) {
					deathCount++;
				}
			} else if (deathCount == 5) {
				drawLetterbox(graphics, 0, 168);
				deathCount++;
				textIndex = -1;
			} else if (deathCount == 6) {
				drawLetterbox(graphics, 0, 168);
				if (!drawDialogLine(graphics, 44, 58, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 7) {
				if (wipeCenter(graphics, 1, 0, 168)) {
					deathCount++;
				}
			} else if (deathCount == 8) {
				gameMode = 0;
				requestRedraw();
				deathCount++;
			} else if (deathCount == 9) {
				clearEntities();
				bossActive = false;
				if (moveCursor(40, (208 - height) / 2, 3)) {
					deathCount++;
					bossActive = false;
					loadLevel(3);
					bonusTimer = 200;
				}
			} else if (deathCount == 10) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					deathCount++;
				}
			} else if (deathCount == 11) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 59, 61, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 12) {
				drawLetterbox(graphics, 30, 178);
				drawOrbitingOrbs(graphics, 160, 94, frameCounter);
				if (transitionIn(graphics)) {
					deathCount++;
				}
			} else if (deathCount == 13) {
				drawLetterbox(graphics, 30, 178);
				drawOrbitingOrbs(graphics, 160, 94, frameCounter);
				if (!drawDialogLine(graphics, 62, 78, 20, 178)) {
					deathCount++;
				}
			} else if (deathCount == 14) {
				drawLetterbox(graphics, 30, 178);
				drawOrbitingOrbs(graphics, 160, 94, frameCounter);
				if (transitionOut(graphics)) {
					deathCount++;
				}
			} else if (deathCount == 15) {
				finishScene(graphics);
			}
		} else if (sceneId == 9) {
			if (deathCount == 0) {
				switchScreen(4);
				deathCount++;
				requestRedraw();
			} else if (deathCount == 1) {
				switchScreen(10);
				deathCount++;
				requestRedraw();
			} else if (deathCount == 2) {
				switchScreen(0);
				deathCount++;
			} else if (deathCount == 3) {
				if (moveSprite(1730, 1370, 20)) {
					deathCount++;
					requestRedraw();
				}
			} else if (deathCount == 4) {
				attackTimer++;
				if (attackTimer > 20) {
					switchScreen(7);
					deathCount++;
					attackTimer = 0;
					requestRedraw();
				}
			} else if (deathCount == 5) {
				if (transitionOut(graphics)) {
					requestRedraw();
					endGame();
				}
			}
		}
	}

	private void requestRedraw() {
		bossActive2 = true;
		paused2 = false;
	}

	private void finishScene(Graphics graphics) {
		fillBlack(graphics);
		bossActive2 = true;
		paused2 = false;
		deathCount = 0;
		restartLevel();
	}

	private void clearEntities() {
		for (byte slot = 0; slot < 5 * 5; slot++) {
			sprites[slot][4] = -1;
			sprites[slot][15] = -1;
		}
	}

	// Shows the dialog lines from startIndex to endIndex one after another, advancing every
	// "speed" frames; returns false once the last line has been passed.
	private boolean drawDialogLine(Graphics graphics, int startIndex, int endIndex, int speed, int y) {
		// Each entry: speaker type ("1", "2" or hint "3") and the line text.
		String[][] dialog = {
				{"1", "玄武，上古神兽，"},
				{"1", "性情狂暴，凶猛无比。"},
				{"2", "玄武，你可还记得我？"},
				{"1", "嗷……！"},
				{"2", "不认识我了吗？"},
				{"3", ""},
				{"3", "提示：虽然龙在进化的"},
				{"3", "同时武器会强化，"},
				{"3", "但只有灵活运用特技"},
				{"3", "和保险才能战胜强大的"},
				{"3", "神兽。"},
				{"3", "特技：龙炎（龙炎钮）"},
				{"3", "保险：群龙乱舞（龙舞钮)"},
				{"2", "怎样，知我厉害了吧。"},
				{"1", "呜……"},
				{"2", "休得逃走！"},
				{"1", "火灵兽，远古灵兽，"},
				{"1", "行动敏捷，斗志旺盛。"},
				{"2", "见到本神，"},
				{"2", "还不快快让开！"},
				{"1", "嘶……"},
				{"2", "不打算让开吗？"},
				{"2", "这些神兽为何俱都"},
				{"2", "迷失了心智？"},
				{"1", "太阳乌--汤谷十日，"},
				{"1", "十只巨大的怪鸟，"},
				{"1", "传说中驮着太阳的神鸟"},
				{"1", "长两丈，巨翼横张时，"},
				{"1", "直如红日。眼大如轮，"},
				{"1", "碧光幽然，及至高空，"},
				{"1", "犹清晰可见。"},
				{"2", "竟有如此多的神兽"},
				{"2", "被蛊惑……"},
				{"2", "又是你？"},
				{"1", "嗷……！"},
				{"2", "我留你魂魄不灭，"},
				{"2", "望你好自为之……"},
				{"1", "石之灵怪，"},
				{"1", "充满灵气的石头"},
				{"1", "汇聚而成，怪力无穷。"},
				{"2", "看来你也是"},
				{"2", "受到蛊惑了。"},
				{"1", "吼……！"},
				{"2", "……"},
				{"1", "八歧大蛇，金冠碧目，"},
				{"1", "浑身黑色巨甲，"},
				{"1", "巨口开处，白牙森森，"},
				{"1", "毒雾吞吐，"},
				{"1", "共有8只巨头。"},
				{"2", ""},
				{"2", "原来是你在背后捣鬼！"},
				{"1", "不错，咝，"},
				{"1", "是我用毒烟蛊惑了"},
				{"1", "众多神兽的心智，"},
				{"1", "咝，你也要成为"},
				{"1", "我的新奴仆了。"},
				{"2", "孽畜，"},
				{"2", "今天我要替那些"},
				{"2", "因你而死的冤魂报仇！"},
				{"2", "连地狱界都不容你，"},
				{"2", "魂飞魄散去吧。"},
				{"1", ""},
				{"1", "吾已在此等候多时，"},
				{"1", "白龙，"},
				{"1", "天界命吾代天下生灵"},
				{"1", "感谢你，"},
				{"1", "现吾要将你力量取回。"},
				{"2", "哼，"},
				{"2", "一句冠冕堂皇的话"},
				{"2", "就想打发我？"},
				{"2", "我既已经恢复力量，"},
				{"2", "自不会轻易还回，"},
				{"2", "你不是我的对手，"},
				{"2", "快快回去吧。"},
				{"1", "你、你竟敢抗命不遵！"},
				{"2", "我决不会任人宰割。"},
				{"1", "你、你等着！"},
				{"1", "我要回禀天界，"},
				{"1", "到时前来讨伐你！"},
				{"2", "何方妖魔，"},
				{"2", "以前从未见过你？"},
				{"1", "咝，受死吧！"},
				{"2", "是蛇妖在暗中作孽吗？"}
		};
		if (frameCounter % speed == 0) {
			textIndex++;
			if (textIndex <= startIndex) {
				textIndex = (short) startIndex;
			}
		}
		if (textIndex >= startIndex && textIndex <= endIndex) {
			if (Integer.parseInt(dialog[textIndex][0]) == 1) {
				graphics.setColor(0xFFFF00);
			} else if (Integer.parseInt(dialog[textIndex][0]) == 2) {
				graphics.setColor(0xFFFFFF);
			} else {
				graphics.setColor(0x00FF00);
			}
			graphics.drawString(dialog[textIndex][1], 120, y, 16 | 1);
			return true;
		}
		if (textIndex > endIndex) {
			textIndex = -2;
			return false;
		}
		return true;
	}

}
