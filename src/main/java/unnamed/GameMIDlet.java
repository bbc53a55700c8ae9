package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 
 * <p>主MIDlet</p>
 * 
 *
 */
public final class GameMIDlet extends MIDlet 
{
	private GameCanvas canvas;
	
	/**
	 * 
	 * <p>构造MIDlet，初始化Canvas，并启动主循环</p>
	 */
	public GameMIDlet()
	{
		canvas = new GameCanvas(this);
		Display.getDisplay(this).setCurrent(this.canvas);
		canvas.start();
	}
	
	/**
	 * 
	 * <p>主MIDlet启动函数</p>
	 *
	 */
	public void startApp() {}
	
	/**
	 * 
	 * <p>主MIDlet停止函数</p>
	 *
	 */
	public void pauseApp() {}
	
	/**
	 * 
	 * <p>主MIDlet销毁函数</p>
	 * @param unconditional 停止是否不加条件终止
	 */
	public void destroyApp(boolean unconditional)
	{
		this.notifyDestroyed();
	}
	
	/**
	 * 
	 * <p>游戏退出</p>
	 *
	 */
	public void exitGame()
	{
		// Stop the Canvas.
		canvas.stop();
        // Tidy up.
        Display.getDisplay(this).setCurrent(null);
        // Destroy the MIDlet.
        destroyApp(true);
	}
	
}
