package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{	
    /**
	 * 存放音频播放器实例对象的引用 : store the instance of audio player
	 */
    private Player player = null;
    /**
	 *  控制音量的对象引用:instance that used to control the volume of audio
	 */
    VolumeControl volumeControl = null;
    
    /**
	 * 状态选项: state is auotstart or playback.<br>
	 * 0, 不能播放(can not be playa).<br>
	 * 1, 开始时播放(autostarted to play).<br>
	 */
    private byte state = 1;
    
    /**
	 * 构造函数
	 */
    SoundPlayer()
    {
    }	
    
    /**
	 * load sound from file with relative path*
	 */
    public void loadMusic(String strLocator, String prefix)
    {
        try
        {
            // The old player is closed before a new one is created; if creation fails, player
            // stays null and later play calls fail inside their catch.
            if (player != null)
            {
                player.close();
            }
            player = null;            
            player = Manager.createPlayer(
                        this.getClass().getResourceAsStream(strLocator), prefix);
            
            player.realize();			
            volumeControl = (VolumeControl)((Controllable)player).getControl("VolumeControl");		    
            volumeControl.setLevel(100);          
        }
        catch (Exception e) 
        {	
            System.out.println("createMusic" + e.toString());
        }    	    	       
    }
    
    /**
	 * 顺序播放音频文件
	 * @param loop 循环次数.
	 * @param indictor 标示该音频是否可以播放 : indictor if the audio may be played.
	 * @return true if audio is playback.
	 */	
    public boolean play(int loop, byte indictor)
    {
        try
        { 
            // The flag is kept even when it is not 1; every value other than 1 skips playback and
            // returns false.
            state = indictor;	
            if (state == 1)
            {		
                // Stopping first matters because MMAPI rejects setLoopCount on a started player;
                // any failure here is caught and play returns false.
                stop();		
                player.setLoopCount(loop);
                player.start();
                return true;
            }
        }
        catch (Exception e)
        {
            System.out.println("sound_play" + e.toString());	 
        }
        return false;
    }
    
    /**
	 * 关闭音频文件 
	 */
    public void release()
    {
        if (player != null)
        {
            player.close();
        }
    }    
    
    /**
	 * set state of auotstart or playback.<br>
	 * 0, can not be play.<br>
	 * 1, autostart to play.<br>
	 * @param state 音频状态
	 */
    public void setState(byte state)
    {
        this.state = state;
    }
    
    /**
	 * 停止播放.<br>
	 */
    public boolean stop()
    {
        // Resetting to -10, which playTrack maps to no track, makes the next playTrack call reload
        // even the same index.
        currentSound = -10;    
		
        try
        {
            if (player != null)
            {
                player.stop();
            }
        }
        catch (Exception e)
        {
        }
        return false;    	
    }
    
    public int currentSound = -10; /*当前播放的音乐:current playback music*/
    public void playTrack(int index)
    {
        String fileSound ="";  
        if( index != currentSound )
        {
            switch(index)
            {
                case 0://主菜单（Menu）
                    fileSound = "menu";break;
                case -1://动画
                    fileSound = "movie";break;
                case 1:
                case 3:
                case 9:
                    fileSound = "1-3-9";break;
                case 2:
                case 6:
                    fileSound = "2-6";break;
                case 4:
                case 7:
                    fileSound = "4-7";break;
                case 5:
                case 8:
                    fileSound = "5-8";break;
            }
			
            // An index matching no case still loads, with no name between "/sound/" and ".mid".
            this.loadMusic(new String("/sound/"+fileSound+".mid"), "audio/midi");
            // A loop count of -1 repeats the track until stop() is called.
            this.play(-1,(byte)1);
            currentSound = index; // after play(), whose stop() resets it
        }
    }

}
