package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap 
{
	/** 屏幕的宽(Screen Width): */
	int screenWidth;
	/** 屏幕的高(Screen Height): */
	int screenHeight;
	/** 所有地图图片的数组(Tile images Array):*/
	Image[] tiles;
	/** 地图数据的数组(Map Data Array):*/
	public byte[][] tileMap;
	byte[][] tileFlags;//地图属性图
	byte[][] tileAttributes;//地图类型图
	
	/** 地图类型(Map Type): */
	int mapType = 1;
    /** 地图的宽，按tile数量:Map Columns By Tile Unit */
	int mapColumns =  8;
	/** 地图的高，按tile数量:Map Rows By Tile Unit */
	int mapRows = 32;
	/** 地图中tile的宽（像素）:Tile Column Width(pixels) */
	int tileWidth = 16;
	/** 地图中tile的高（像素）:Tile Row Height(pixels) */
	int tileHeight = 16;
	
	/** 偏移量:*/
	int tileIndexOffset = 0;//"offset" to tile index values
	
	/** WorldPixel CAMERA x position. 
	 * This is the x-positon of the upper-left tile on the screen.*/
	public int cameraX;
	/** WorldPixel CAMERA y position. 
	 * This is the y-positon of the upper-left tile on the screen.*/
	public int cameraY;
	
	/** scroll distance by the x or y possition */
	public int scrollDistance = 0;
	
	/** 绘制时使用的临时状态 */
	int firstTileX = 0;
	int offsetY = 0;
	int drawX = 0;
	int drawY = 0;
	int firstColumn = 0;
	int firstRow = 0;
	int tileColumn = 0;
	int tileRow = 0;
	
	
	/** 
	 * <p>初始化地图资源</p>
	 * @param width 当前屏幕宽
	 * @param height 当前屏幕高
	 * @param columns The map width, in tile units
	 * @param rows The map height, in tile units
	 * @param atile_width Width of a map column
	 * @param atile_height Height of a map row
	 * @param aType Map type
	 * @param left x position of upper-left tile
	 * @param top y position of upper-left tile
	 */	
	public void init(int width, int height, int columns, int rows, int atile_width, int atile_height, int aType, int left, int top )
	{		
		screenWidth  = width;
		screenHeight = height;
		this.cameraX  = left;
		this.cameraY  = top;
		this.tileHeight = atile_height;
		this.tileWidth = atile_width;		
		this.mapColumns  = columns;
		this.mapRows     = rows;		
		this.mapType = aType;
		this.tileMap = null;
		this.tileMap = new byte[columns][rows];		

		for (int x=0; x < columns; x++)
		{
			for (int y=0; y < rows; y++)
			{
				// -1 marks an empty cell that draw skips.
				this.tileMap[x][y] = -1;
			}
		}				
	}
	
	public void moveY(int offsetY)
	{
	    this.cameraY += offsetY;
	}
	
	public void resetY()
	{
		this.cameraY = 0;
	}
	
	public void resetDrawState()
	{
		this.firstTileX = 0;
		this.offsetY = 0;
		this.drawX = 0;
		this.drawY = 0;
		this.firstColumn = 0;
		this.firstRow = 0;
		this.tileColumn = 0;
		this.tileRow = 0;
	}
	
	public void clearTiles(int tileCount, int row, int nullIndex)
	{		
		for (int i=0; i < tileCount; i++)
		{
			this.tiles[i] = null;			
		}
	}
	
	public void draw (Graphics g)
	{
		try
		{
			  //角色行走时场景的横向移动
			  //Position of the first tile
			  this.firstTileX = this.cameraX <= 0 ? -((this.cameraX)%1024 + 1024)%this.tileWidth :-(this.cameraX % this.tileWidth) ;
			  //角色行走时场景的纵向移动
			  this.offsetY = -(this.cameraY % tileHeight);			
			  //X position of the first tile in camera units
			  this.firstColumn = this.cameraX <= 0 ? ((this.cameraX)%1024 + 1024)%1024/this.tileWidth :this.cameraX / this.tileWidth ;
			  //Y position of the first tile in camera units
			  this.firstRow = (this.cameraY / tileHeight);
			  
			  // drawY starts at offsetY, which is zero or negative, so a partly visible top row is
			  // still drawn.
			  for (this.drawY=offsetY, this.tileRow=this.firstRow;  this.drawY < this.screenHeight; this.tileRow++, this.drawY += this.tileHeight)//绘制到屏幕底部为止
			  {
				  for (this.drawX=this.firstTileX, this.tileColumn=this.firstColumn;  this.drawX < this.screenWidth;
						  this.drawX += this.tileWidth ) //X position in camera units			  
				  {
				      if(this.tileColumn < 0 || this.tileColumn >= this.mapColumns || this.tileRow < 0 || this.tileRow >= this.mapRows )
				      {}
				      else
				      {
						  if(this.tileMap[this.tileColumn][this.tileRow]!=-1)
						  {
						     //Draw the Tile at the current DRAW position.
					         g.drawImage(tiles[this.tileMap[this.tileColumn][this.tileRow]], drawX, drawY, g.LEFT | g.TOP);
						  } 
				      }
				      //Advance to the next column, wrapping around at the last column
				      this.tileColumn++;
				      // Columns wrap so the map repeats horizontally; rows never wrap, and rows
				      // outside 0..mapRows-1 draw nothing.
				      if (this.tileColumn >= this.mapColumns)
				      {				
				          this.tileColumn -= this.mapColumns;
				      }			   
				  }//endfor column
			  }//endfor row
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("map " + this.tileMap[this.tileColumn][this.tileRow]);
		}
	}
	
	public void loadMap() 
	{		
		byte[] data = new byte[3];        
        try
        {
			InputStream is = this.getClass().getResourceAsStream("/map.dat");
			DataInputStream dis = new DataInputStream(is);

			// mapType picks where this map starts in map.dat; a type not listed reads from the
			// start, as 6 and 2 do.
			if (this.mapType == 6 || this.mapType == 2)
			{
				// data starts at the beginning of the file
			}
			else if (this.mapType == 1 || this.mapType == 5 || this.mapType == 8)
			{
				dis.skipBytes(1664);
			}
			else if (this.mapType == 3)
			{
				dis.skipBytes(832);
			}
			else if (this.mapType == 7 || this.mapType == 4)
			{
				dis.skipBytes(2496);
			}
			
			//load map
			for(int i=0; i<mapColumns; i++)
			{
				// Cells are read column by column; an 8 by 32 map reads 256 bytes.
				for(int j=0; j<mapRows; j++)
				{					
					data[0] = dis.readByte();									
					// -2 in the file marks an empty cell and becomes -1 in memory.
					if (data[0] != -2)//map area
					{					    				
					    this.tileMap[i][j] = data[0];			
					}				
					else
					{
					    this.tileMap[i][j] = -1;
					}
				}
			}			
			dis.close();
     }
     catch (Exception e)
     {
        System.out.println("Error"+e);
     }            
            
	}
	
	public void loadTileImages(int tileCount, int row, int nullIndex) 
	{
		try
		{
		    tiles=new Image[tileCount];
			if (this.mapType == 6 || this.mapType == 2)
			{
				this.tileIndexOffset = 0;
			}
			else if (this.mapType == 1 || this.mapType == 5 || this.mapType == 8)
			{
				// A type not listed here keeps the previous offset.
				this.tileIndexOffset = 28;
			}
			else if (this.mapType == 3)
			{
				this.tileIndexOffset = 22;
			}
			else if (this.mapType == 7 || this.mapType == 4)
			{
				this.tileIndexOffset = 46;
			}
			
			int[] TileSizeArray = new int[]{192,172,183,207,192,198,228,221,224,223,207,199,213,222,
					214,221,218,221,238,228,238,143,232,245,239,256,221,254,
					196,166,198,206,216,161,200,164,214,174,163,221,247,
					247,264, 193, 262, 256, 275, 243, 215, 275, 246, 235, 285, 252,
					254,285,254,238,245, 236, 288, 223, 229, 221,178,225,224};		
			// Images tileIndexOffset to tileIndexOffset + tileCount - 1 must all lie inside
			// TileSizeArray and inside the 14923 bytes read.
			loadImages(tiles, 0, "map.p",14923, TileSizeArray, this.tileIndexOffset, this.tileIndexOffset + tileCount - 1);			
		}
		catch (Exception e)
		{
			System.out.println("load map"+e );
		}		
	}
		
	public void setCamera (int x, int y)
	{
		 this.cameraX = x;
		 this.cameraY = y;		 
		 this.scrollDistance = 0;		
	}
	
	public void scroll(int offset_x)
	{
	     //Set xcamera to the new location
	     this.cameraX += offset_x;
		 
	     //Accumulate the scroll_distance
	     this.scrollDistance += (offset_x > 0) ? offset_x : -offset_x;
		 
	     //If we've scrolled off the max right edge, go back to zero		  
	     if (this.cameraX >= this.mapColumns*this.tileWidth)
	     {
	         this.cameraX-= this.mapColumns * this.tileWidth;		      
	     }
	}
	
	 private void loadImages(Image[] im, int offset, String  filename, int size, 
			 int size_array[] , int first_num, int last_num)
     { 
          try
          {         
              byte[] data = null; //要读取的数据
              InputStream in = this.getClass().getResourceAsStream(filename);
              //按给定大小分配缓冲
              data = new byte[size];
              // readFully throws if the file is shorter than size; the catch leaves the remaining
              // tiles null.
              new DataInputStream(in).readFully(data);
              in.close();
              int index = 0;
              int size_count1 = 0;
              // Images are packed back to back, so the first one starts after the sizes before it;
              // sizes 10, 20, 30 with first_num 2 give a start of 30.
              for(int i = 0; i < first_num ; i++)
                size_count1 += size_array[i];//第一张图的前面图片字节总和
              for(int j =first_num; j <= last_num; j++)
              {
                // The first requested image lands at im[offset].
                im[offset+j-first_num] = Image.createImage(data,size_count1,size_array[j]);
                size_count1 += size_array[j];
                index++;
             }
             size_count1 = 0  ;
             data=null;
         }//end try
         catch (Exception e)
         {
            e.printStackTrace();
         }//end catch
     }//end loadImages()
}
