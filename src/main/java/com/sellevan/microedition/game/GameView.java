package com.sellevan.microedition.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Base for classes controlling content on the screen: key sequences, flags,
 * bitmap/system font text rendering, image bundles and music.
 */
public abstract class GameView
{
	////////////////////////////////////////////////////////
	//
	//Generic
	//
	////////////////////////////////////////////////////////

	//////phone screen sizes
	protected static short screenWidth = 176;
	protected static short screenHeight = 204;
	protected static short halfScreenWidth = 88;
	protected static short halfScreenHeight = 102;



    public synchronized void resume()
    {
        // Bit 0x10 is set by resume and cleared by pause, under the same lock as the other flag
        // methods.
        flags|=0x10;
    }


    public synchronized void pause()
    {
        flags&=~0x10;
    }


	protected byte displayMode;
    protected static final String[] logoNames={"thq.png","lucasArt.png","thq.png","lucasArt.png","thq.png","lucasArt.png"};

    static public void setScreenSize(int s,int s2)
	{
		screenWidth=(short)s;
		screenHeight=(short)s2;
		// Halves by unsigned shift: 177 gives 88.
		halfScreenWidth=(short)(s >>> 1);
		halfScreenHeight=(short)(s2 >>> 1);
	}

	private int paintInterval;
	public final void setPaintInterval(int interval)
	{
		paintInterval=interval;
	}

	private String name; //readable name for the view
	public GameScreen canvas; //manager


    ///time variables
    private int frameDelta; //time elapsed since lastTickTime, computed in 'tick'
    private int currentTime; 		//elapsed time given to the last call of 'tick'
    private int pendingCounter;
    private int lastTickTime;

    protected Graphics graphics; //current Graphics reference to use while rendering

    protected boolean autoDoubleBuffer;

    /// key sequences: each array is a sequence of key masks which must be pressed one after the other
    protected int [] maskSetA = new int[4];
    protected int [] maskSetB = new int[4];
    protected int [] maskSetC = new int[4];
    protected int [] maskSetD = new int[4];
    protected int [] maskSetE = new int[4];
    protected int [] maskSetF = new int[4];
    protected int [] maskSetG = new int[4];

    //meta-array linking the key sequences in one group
    protected int [][] keyGroups;

    //position reached in each key sequence
    protected int [] groupCounters;

    //state toggled each time a key sequence is completed
    protected boolean[] groupToggled;

	private boolean inTick;


    /**
     * Create a new View
     */
    public GameView(String viewName)
    {
        maskSetA[0] = (1<<20);
        maskSetA[1] = (1<<20);
        maskSetA[2] = (1<<20);
        maskSetA[3] = (1<<20);

        maskSetB[0] = (1<<19);
        maskSetB[1] = (1<<19);
        maskSetB[2] = (1<<19);
        maskSetB[3] = (1<<19);

        maskSetC[0] = (1<<9);
        maskSetC[1] = (1<<20);
        maskSetC[2] = (1<<19);
        maskSetC[3] = (1<<9);

        maskSetD[0] = (1<<9);
        maskSetD[1] = (1<<9);
        maskSetD[2] = (1<<9);
        maskSetD[3] = (1<<9);

        maskSetE[0] = (1<<10);
        maskSetE[1] = (1<<11);
        maskSetE[2] = (1<<12);
        maskSetE[3] = (1<<9);

        maskSetF[0] = (1<<10);
        maskSetF[1] = (1<<10);
        maskSetF[2] = (1<<10);
        maskSetF[3] = (1<<20);

        maskSetG[0] = (1<<12);
        maskSetG[1] = (1<<12);
        maskSetG[2] = (1<<12);
        maskSetG[3] = (1<<19);

        keyGroups = new int[][] { maskSetA, maskSetB, maskSetC, maskSetD, maskSetE, maskSetF, maskSetG };
        groupCounters = new int[keyGroups.length];
        groupToggled  = new boolean[keyGroups.length];

        //for rendering string
        defaultFontId=makeFontId(0,0,0x00000);
        lineHeight=selectFont(defaultFontId, 1);
        pendingCounter=0;
        lastTickTime=0;
        autoDoubleBuffer=true;
        exitCode=0;
        flags=0;
        fontMode = 1;

        //Set font used
        currentFontId=null;

        //Set default container parameters
        offsetX=0;
        offsetY=0;
        clipX=0;
        clipY=0;
        clipRight=0;
        clipBottom=0;
        clipWidth=screenWidth;
        clipHeight=screenHeight;
        halfClipWidth=halfScreenWidth;
        halfClipHeight=halfScreenHeight;

        //Set default color
        fontColor=makeFontId(0,1,0x00BB00);

        //used for the string parsing
        tagTable=new Hashtable();
        highlightLine=0;
        extraLineSpacing=0;
        lines=new Vector();
        backLines=new Vector();
        lineTexts=new Vector();
        lineMetrics=new Vector();
        lineBuffer=new StringBuffer();
        cacheTable=new Hashtable();
        name=viewName;
        graphics=null;
        for(int i=0;i<groupCounters.length;i++)
        {
            groupCounters[i]=0;
			groupToggled[i]=false;
        }
	}


    /*
	 * Toggle the state of the given key group and request a refresh
	 */
	protected void toggleGroup(int [] keySet)
	{
		for (int i=0; i<groupCounters.length; i++)
        	if (keySet == keyGroups[i])
			{
				groupToggled[i]=!groupToggled[i];
				addFlags(1);
				break;
			}
	}

	/**
	 * Returns the name of this view.
	 */
	public String getName()
	{
		return name;
	}


	/**
	 * Attach this view to its screen and choose the back buffer flag
	 * depending on whether the screen is double buffered.
     *
     * @param   screen      Screen context
	 */
	public void attach(GameScreen screen)
	{
		canvas=screen;
		inTick=false;
		if(autoDoubleBuffer)
		{
			// Bit 2 is cleared when the screen double buffers and set when it does not. This only
			// happens while autoDoubleBuffer is true.
			if(screen.isDoubleBuffered())
				setFlags(getFlags()&~2);
			else
				setFlags(getFlags()|2);
		}
	}

	/**
	 * To override to update this view 's content
	 */
	protected abstract void update();

	/**
	 * Hook for subclasses, empty by default
	 */
	protected void onReset()
	{
	}

	/**
	 * Called on each frame: stores the key states and times, updates the view and the key sequences
	 */
	public final void tick(int realTime,int elapsedTime,int keys,int lastKeys)
	{
		currentKeys=keys;
		previousKeys=lastKeys;
        frameDelta=realTime-lastTickTime;
		currentTime=elapsedTime;
		// getElapsedTime and the key checks only work while inTick is set, and advanceGroup relies
		// on isKeyPressed, so it must run before the flag is cleared.
		inTick=true;
		update();
		for (int i=0; i<groupCounters.length; i++)
			groupCounters[i] = advanceGroup(keyGroups[i], groupCounters[i]);
		inTick=false;
		// A displayMode of -128 skips the refresh request.
		if(displayMode != -128)addFlags(1);
	}

	/**
	 * Draws the content of the view
	 */
	protected abstract void render(Graphics gr);

	/**
	 * Renders the view, then the text of the toggled key groups, if any
	 */
	public final void paint(Graphics gr)
	{
		// graphics is only non-null during paint. drawString, drawImage, fillArea and clipped
		// setClipRegion throw outside it.
		graphics=gr;
		render(gr);
		String s="";
		for(int i=0;i<groupToggled.length;i++)
		{
			if(groupToggled[i])
			{
				if(s.length()>0)
					s+="\n";
				switch(i)
				{
					default:
						break;
				}
			}
		}
		if(s.length()>0)
		{
			//stop at full height, use the precomputed lines, system font
			int textFlags=19;
			Integer oldFontColor=fontColor;
			setFontColor(defaultFontId);
			setOffset(0,0);
			setClipRegion(0,0,screenWidth,screenHeight);
			Vector oldLines=lines;
			Vector oldBackLines=backLines;
			splitLines(s,0,0,Graphics.TOP|Graphics.LEFT,textFlags);
			swapLineBuffers();
			int h=lineHeight*lines.size();
			if(h>screenHeight)
				h=screenHeight;
			setClipRegion(0,0,screenWidth,h);
			gr.setColor(0xFFFFFF);
			gr.fillRect(0,0,screenWidth,h);
			drawString(s,0,0,Graphics.TOP|Graphics.LEFT,textFlags);
			lines=oldLines;
			backLines=oldBackLines;
			fontColor=oldFontColor;
		}
		graphics=null;
	}

	public static boolean debugMode=false;
	
	
	
	

	//////////////////////////////////////////////////
	//
	//Main
	//
	//////////////////////////////////////////////////

	/**
	 * To set the number of times the update method is called per second
     * Cannot be called from the constructor.
     *
     * @param   fps         requested number of updates per second
     * @return the old value
	 */
	protected int setUpdatesPerSecond(int fps)
	{
		// canvas is only set by attach, so this fails in the constructor.
		if(canvas==null)
			throw new IllegalStateException(buildMessage("setUpdatesPerSecond","this method can't be called in the constructor"));
		int d=canvas.getFps();
		canvas.setFps(fps);
		return d;
	}

	public int exitCode;
	/**
	 * To end this view: the screen then asks the game entry for the next one
     *
     * @param   code error code for the game entry to show, 0 for none
	 */
	protected void finish(int code)
	{
		// The code is stored before flag 8 is raised.
		exitCode=code;
		addFlags(8);
	}

	/**
	 * To get the elapsed time given to the last call of tick
     * Warning: This method is ONLY available during a call to tick.
     *
     * @return  the elapsed time
	 */
	protected int getElapsedTime()
	{
		if(inTick==false)
			throw new IllegalStateException(buildMessage("getElapsedTime","call outside the tick method"));
		return currentTime;
	}


    protected int getRenderDepth()
    {
        return renderDepth;
    }

	/////////////Flags
    private int flags;

    public synchronized int getFlags()
    {
        return flags;
    }

    public synchronized void setFlags(int f)
    {
        flags=f;
    }

    public synchronized void addFlags(int f)
    {
        flags|=f;
    }
	
	/**
	* Check if the flag is set in value
     *
     * @param   value   set of flags
     * @param   flag    flag to check in 'value'
     * @return       true if the value contains the flag
	*/
	public boolean hasFlag(int value,int flag)
	{
		return (value&flag)!=0;
	}



	//////////////////////////////////////////////
	//
	//Keys
	//
	//////////////////////////////////////////////

    /**
     * key status (set in 'tick')
     */
    protected int currentKeys;
    protected int previousKeys;

	/**
	 * Resets the key state of the screen
	 */
	protected void resetKeys()
	{
		if(canvas==null)
			throw new IllegalStateException(buildMessage("resetKeysState","cannot call in the constructor"));
		canvas.resetInput();
	}

	/**
	 * Check if a key has just been pressed (set now, not set before)
     *
     * @param   mkey    key mask
     * @return  true if this key was pressed
	 */
	protected boolean isKeyPressed(int mkey)
	{
		if(inTick==false)
			throw new IllegalStateException(buildMessage("keyPressed","call outside the tick method"));
		// With a multi-bit mask this is true when any bit is set now and none of them was set
		// before.
		return hasFlag(currentKeys,mkey)&&hasFlag(previousKeys,mkey)==false;
	}

	/**
	 * Check if a key is still pressed
     *
     * @param   mkey    key mask
     * @return  true if this key was repeated
	 */
	protected boolean isKeyRepeated(int mkey)
	{
		if(inTick==false)
			throw new IllegalStateException(buildMessage("keyRepeated","call outside the tick method"));
		return hasFlag(currentKeys,mkey)&&hasFlag(previousKeys,mkey);
	}

	/**
	 * To get an error message
     *
     * @param   title   title which will appear at the beginning of the message
     * @param   msg     content of the message
     * @return  formatted error message
	 */
	protected String buildMessage(String title,String msg)
	{
		return "View "+getName() + "@"+this+": " + title+": "+msg;
	}

    protected int advanceGroup(int []keys,int index)
    {
		//End of sequence reached: toggle the group and start again
		if(index>=keys.length)
		{
			// A counter already at the end toggles and restarts, in case it was left there.
			toggleGroup(keys);
            return 0;
		}
					
		//any key pressed
		if(isKeyPressed(-1))
		{
			// A fresh press of the expected mask advances; any other fresh press restarts at 0.
			// For example, maskSetC needs bit 9, then 20, then 19, then 9.
			if(isKeyPressed(keys[index]))
			{
				index++;
				//To reset at the end of the array
				if(index>=keys.length)
				{
					toggleGroup(keys);
					return 0;
				}
			}
			else
            {
                return 0;
            }
		}
		return index;
    }


    ////////////////////////////////////////////////////////
	//
	//Fonts
	//
	////////////////////////////////////////////////////////

    protected byte fontMode;

    private static int renderDepth=0;


    public static final int maxFlag=countTrailingZeros( 0x20000000)+1;

    /////FONTS

    protected Integer defaultFontId;

    /**
	 * List of fonts used to display the strings
	 */
	protected static Hashtable bitmapFonts=new Hashtable();

    /**
	 * Selects a font and returns its line height
     *
     * @param   c       font id
     * @param   flags   bit 1: use the system font
     * @return  lineHeight, used in many String methods..
	*/
	protected int selectFont(Integer c, int flags)
	{
        setFont(c, flags);
        return getLineHeight();
	}

    public int getLineHeight()
    {
        // A bitmap font's line height is the height of its whole image, so the glyph strip is a
        // single row.
        return useSystemFont?currentFont.getHeight():fontImage.getHeight();
    }


	/**
	 * Current font state: either a bitmap font loaded from a bmf file or a system font
	 */
    private Integer currentFontId;
    private int currentFontFlags;
    protected int lineHeight;
    private Font currentFont;
    private boolean useSystemFont;
	private byte lineSpacing;
    private boolean keepCase;
    private String fontCharset;
    private byte[] charWidths;
    private short[] charOffsets;
	private Image fontImage; //Image which contains each character of the font

    protected void loadFont(Integer key,String filename)
    {
        Object[] fi=(Object[])bitmapFonts.get(key);
        if(fi==null)
        {
            try
            {
				// Cache slots: 0 case flag, 1 charset, 2 widths, 3 Image (fontMode 1) or raw image
				// bytes (other modes), 4 offsets. A key already in bitmapFonts is never reloaded.
				Object[] item=new Object[5];
                InputStream is = bitmapFonts.getClass().getResourceAsStream("/"+filename+".bmf");
                //open this resource as a DataInputStream for reading the header first
				DataInputStream dis = new DataInputStream(is);

                //get case flag, charset and character widths from bmf file
                Boolean keepCase=new Boolean(dis.readBoolean());
				String charset=dis.readUTF();
				int length=charset.length();
				byte[] widths = new byte[length];
                short[] offsets=new short[length];
				short i=0;
				// The bmf header is a boolean case flag, a UTF charset, then one width byte per
				// charset character. Offsets are running sums of the widths: widths 5,6,4 give
				// offsets 0,5,11, the x position of each glyph in the font strip.
				for (int j=0; j<length; j++) {
				   widths[j] = (dis.readByte());
                    offsets[j]=i;
                   i+=widths[j];
				}

                //get the png file into byte[] data

                ByteArrayOutputStream imageByteBuffer = new ByteArrayOutputStream();
                int b;
                // Reads the rest from the raw stream. DataInputStream does not buffer, so this
                // continues right after the width table and collects the image bytes up to the end
                // of the resource.
                while ((b = is.read()) != -1) {
                    imageByteBuffer.write(b);
                }
                byte[] imageData = imageByteBuffer.toByteArray();

                try
				{
                    imageByteBuffer.close();
					dis.close();
                }
			    catch (java.io.IOException ioe)
				{
            	}

				Image image=null;
				if(fontMode==1)
				{
                    try
					{
                        image = Image.createImage(imageData, 0, imageData.length);
                    }
					catch(Exception e)
					{
						System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\View.java(866): error creating image for bmf: "+filename);
                    }
			 		// If decoding failed this stores null. setFont then leaves fontImage null and
			 		// falls back to the system font.
			 		item[3]=image;
                }
				else
				{
                    item[3]=imageData;
                }
				item[0]=keepCase;
				item[1]=charset;
				item[2]=widths;
                item[4]=offsets;
				bitmapFonts.put(key,item);
            }
			catch(IOException ioe)
			{
				System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\View.java(880): can't load bmf: "+filename);
            }
        }
    }

	private Image createFontImage(Object[] item)
	{
		Image image=null;
		// In fontMode 1 the decoded Image is shared. Otherwise the bytes are decoded again each
		// time setFont selects this font.
		if(fontMode==1)
		{
			image=(Image)item[3];
        }
		else
		{
            byte[] imageData=(byte[])item[3];
			try
			{
	            image = Image.createImage(imageData, 0, imageData.length);
			}
			catch(Exception e)
			{
                System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\View.java(897): getBMFFontImage: error while trying to convert the font byte data to an Image");
            }
        }
		return image;
    }

    protected Integer makeFontId(int size,int style,int col)
    {
        // Font ids pack the color in bits 0-23, the size in bits 24-28 and the style in bits
        // 29-31. For example, makeFontId(0,1,0x00BB00) gives 0x2000BB00.
        return new Integer(size<<24|style<<29|col);
    }

    protected void setFont(Integer c, int flags)
    {
        // Compares Integer references, not values. An equal id built by a separate makeFontId call
        // still goes through the full setup.
        if((currentFontId==c)&&(flags==currentFontFlags))
        {
            return;
        }
        useSystemFont=true;

        // An odd renderDepth forces the system font whatever the caller asked for.
        if ((getRenderDepth()&1)==1)
        {
            flags |= 1;
        }
        
        if((flags&1)!=1)
		{
            Object[] item=(Object[])bitmapFonts.get(c);
            if(item==null)
            {
                System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\View.java(980): "+buildMessage("setFontVariables: ", "invalid font: " + c+". Did you load it ? Will display with system calls instead."));
                // The fallback flags are stored as currentFontFlags. A later call with the same id
                // and the original flags therefore does not match the cache and retries the
                // lookup.
                flags=1;
            }
			else
			{
                keepCase=(Boolean)item[0];
				fontCharset=(String)item[1];
				charWidths=(byte[])item[2];
                charOffsets=(short[])item[4];
				fontImage=createFontImage(item);
				if(fontImage!=null)
					useSystemFont=false;
            }
        }

		if(useSystemFont)
		{
            int cc=c.intValue();
			// Unpacks the size and style bits written by makeFontId. For 0x2000BB00 this gives
			// size 0 and style 1.
			int size=(cc&0x1F000000)>>24;
			int face=Font.FACE_SYSTEM;
			int style=(cc&0xE0000000)>>29;
			currentFont=Font.getFont(face,style,size);
			if(graphics!=null)
			{
                graphics.setFont(currentFont);
                // The whole id is passed as the color. Graphics.setColor ignores the high byte, so
                // only the low 24 color bits take effect.
                graphics.setColor(cc);
			}
        }
		lineSpacing=(byte)getLineHeight();
        currentFontId = c;
        currentFontFlags=flags;
    }


    /**
	 * Any relative coordinates (x, y) will take this offset into account for the drawing.
	* @see #setOffset
	*/

	protected short offsetX;
	protected short offsetY;

	/**
	 * Rectangular clipping area
	 * @see #setClipRegion
	 */
	protected short clipX;
	protected short clipY;
	protected short clipRight;
	protected short clipBottom;
	protected short clipWidth;
	protected short clipHeight;
    protected short halfClipWidth;
    protected short halfClipHeight;

	/**
	 * To set the offset to use for drawing the texts, etc.
	 * @see #offsetX
	 * @see #offsetY
	 */
	protected void setOffset(int x,int y)
	{
		offsetX=(short)x;
		offsetY=(short)y;
	}

	/**
	 * To set the rectangle used by the graphic methods to display shapes and texts
	* @see #offsetX
	* @see #offsetY
	* @see #clipX
	 */
	protected void setClipRegion(int x,int y,int width,int height)
	{
		setClipRegion(x,y,width,height,0);
	}

	protected void setClipRegion(int x,int y,int width,int height,int flags)
	{
		clipX=(short)x;
		clipY=(short)y;
		clipWidth=(short)width;
		clipHeight=(short)height;
		clipRight=(short)(clipX+clipWidth);
		clipBottom=(short)(clipY+clipHeight);
		halfClipWidth=(short)(width >>> 1);
		halfClipHeight=(short)(height >>> 1);
		//bit 1: don't clip the Graphics
		if((flags&1)==0)
		{
			if(graphics==null)
				throw new IllegalStateException(buildMessage("setContainer","calls outside render are not allowed. Specify NO_CLIP option to call outside."));
			// The Graphics clip includes the offset, while clipX/clipY stay relative. Flag bit 1
			// skips this step and allows calls outside render.
			graphics.setClip(clipX+offsetX,clipY+offsetY,clipWidth,clipHeight);
		}
    }

	///Default font id used when drawing strings
	
	private Integer fontColor;
	
	protected void setFontColor(Integer col)
	{
		fontColor=col;
	}


	/**
	 * Registered tags, by name
	 */
	private Hashtable tagTable;
	protected void registerTag(String protocol,Integer value)
	{
		tagTable.put(protocol,value);
	}

    protected short highlightLine; //first line drawn when strFlags has bit 4
    private byte extraLineSpacing;


	/**
	 * To draw a string which might contain tags ("<NAME>" opens a registered tag, "</...>" closes it).
	* "<<" stands for the character '<'.
     *
     * @param   s           String to display
     * @param   posX        horizontal position
     * @param   posY        vertical position
     * @param   layoutFlags Graphics anchor flags
     * @param   strFlags    1: system font, 2: use the precomputed lines, 4: start at highlightLine, 8: keep the current font
     * @return  overflow
	 */
    protected static int defaultStringFlags=0;

    protected Vector lines;        //List of strings to display
    protected Vector backLines; //metrics of these lines

	//lines produced by splitLines, with their metrics
	protected Vector lineTexts;
	protected Vector lineMetrics;
    private StringBuffer lineBuffer;

    protected int drawString(String s,int posX,int posY, int layoutFlags)
    {
        return drawString(s,posX,posY,layoutFlags,defaultStringFlags);
    }

	protected int drawString(String s,int posX,int posY, int layoutFlags,int strFlags)
	{
		if(graphics==null)
			throw new IllegalStateException(buildMessage("drawString","calls outside the render method are not allowed"));

		int overflow=0;
		if(s!=null&&s.length()>0)
		{
			if((strFlags&8)==0)
				setFont(fontColor,strFlags);
			// Uppercased for bitmap fonts without the case flag so that charset lookups match.
			// splitLines applies the same rule so measured widths agree with drawn ones.
			if(!useSystemFont&&!keepCase)
				s=s.toUpperCase();



            Vector stringLines;
		    Vector linesSizes;

		    // Without flag 2 the string is split now, with flag 8 added so the font just set is
		    // kept. With flag 2 the lines and backLines filled earlier by splitLines and
		    // swapLineBuffers are drawn, and s is only used for the null/empty check.
		    if((strFlags&2)!=2)
            {
                splitLines(s,posX,posY,layoutFlags,strFlags|8);
                stringLines=lineTexts;
                linesSizes=lineMetrics;
            }
            else
            {
                stringLines=lines;
                linesSizes=backLines;
            }
            int lineNumber=stringLines.size();

            if(lineNumber>0)
            {
				short startIndex=((strFlags&4)==4)?highlightLine:0;

                ///some tags can popup just before the visible region so that the dynamic offset and color can be computed properly
                byte toTagOffsetX=0;
                byte toTagOffsetY=0;

                //Int pos of string on screen
                int x=posX+offsetX;
                int y=posY+offsetY;


                if(useSystemFont)
                {
                    graphics.setFont(currentFont);
                    graphics.setColor(currentFontId.intValue());
                }
                int oldClipX=graphics.getClipX();
                int oldClipY=graphics.getClipY();
                int oldClipWidth=graphics.getClipWidth();
                int oldClipHeight=graphics.getClipHeight();
                int oldClipBottom=oldClipY+oldClipHeight;

				int b=0;
				///Vertical justify
				if((layoutFlags&Graphics.TOP)==0)
				{
					int freeHeight;
					if((layoutFlags&Graphics.BOTTOM)==Graphics.BOTTOM)
						freeHeight=y-clipY-offsetY;
					else
					{
						freeHeight=clipBottom-y+offsetY;
						freeHeight+=freeHeight;
					}
					// When starting after the first line, the full free height is used instead of
					// summing lines.
					if(startIndex>0)
						b=freeHeight;
					else
					{
						for (int c=0; c<linesSizes.size(); c++)
						{
							byte temp=(byte)(((Long)linesSizes.elementAt(c)).longValue()>>>16);
							if(b+temp>freeHeight)
							{
								b=freeHeight;
								break;
							}
							b+=temp;
					   }
					}
					if((layoutFlags&Graphics.VCENTER)!=0)
					y-=(b>>>1)+(b&1);
					else
					y-=b;
				}

                //when starting after the first line, recover the tags still open
                int localX=x;
                if(startIndex>0)
                {
                    Short finalOffset=null;
                    Integer finalColor=null;
                    boolean abandon=false;
					//Go back to the color where this start, and possibly overwrite it by the fist one..
					for(int i=startIndex-1;i>=0&&abandon==false&&(finalOffset==null||finalColor==null); i--)
					{
                        long metric=((Long)linesSizes.elementAt(i)).longValue();
                        byte tagCount=(byte)(metric>>>24);
						String txt=(String)stringLines.elementAt(i);
                        int l=txt.length()-1;

						int start=0;
						int j;
						for(j=start;j<l&&tagCount>0;j++)
						{
							if(txt.charAt(j)=='<')
							{
                                if(txt.charAt(j+1)=='<')//escape special char
                                {
                                    j+=1;
                                }
                                else
                                {
                                    tagCount--;
                                    String tagName="";
	                                for(j++;j<l&&txt.charAt(j)!='>';)
										tagName+=txt.charAt(j++);
									Object o=tagTable.get(tagName);
									if(o!=null)
									{
						                if(o instanceof Integer)
                                        {
                                            if(finalColor==null) finalColor=(Integer)o;
                                        }
                                        else if(o instanceof Short)
                                        {
                                            if(finalOffset==null) finalOffset=(Short)o;
                                        }
                                    }
								}
							}
						}
						//Skip other close tags but check if it's not above
						if(tagCount<=0)
						{
							for(;j<l&&abandon==false;j++)
							{
								if(txt.charAt(j)=='<'&&txt.charAt(j+1)=='/')
								{
									finalOffset=null;
									finalColor=null;
									abandon=true;
								}
							}
						}
                    }
                    if(finalColor!=null)
						setFont(finalColor,strFlags);
					if(finalOffset!=null)
					{
                        int offset=finalOffset.shortValue();
                        // Offset tags pack x in the low byte and y in the high byte. For example,
                        // 0x0302 gives x=2, y=3.
                        toTagOffsetX=(byte)(offset&0xFF);
                        toTagOffsetY=(byte)(offset>>>8);
                    }
                }
                for (int lineIndex=startIndex; lineIndex<lineNumber; lineIndex++)
                {
                    x=localX;
                    long lineInformation=((Long)(linesSizes.elementAt(lineIndex))).longValue();
                    byte lineTagCount=(byte)(lineInformation>>>24);

                    byte tagHeight=(byte)(lineInformation>>>16);
                    int tagWidth=(int)(lineInformation&0xFFFF);
                    byte tagBaseline=(byte)(lineInformation>>>32);

					//No more space
					if(y+tagHeight>oldClipBottom) overflow=(lineNumber-lineIndex)+1;

					//Space to display at least a line
                    if(y>=oldClipBottom) break;

                    // The system font draws on the baseline, while the bitmap font anchors glyphs
                    // at their bottom. b is therefore the baseline or the bottom of the line, and
                    // adding (tagHeight-yOffset) afterwards moves y down by exactly one line
                    // height.
                    byte yOffset=useSystemFont?tagBaseline:tagHeight;
					b=y+yOffset;
					int z;

					///Horizontal justify
					if((layoutFlags&Graphics.LEFT)==0)
					{
						if((layoutFlags&Graphics.HCENTER)!=0)
							x-= tagWidth >>> 1;
						else
							x-= tagWidth;
					}
					String line=(String)stringLines.elementAt(lineIndex);
					int indexLimit=line.length();
					int firstCharPass=0;
                    boolean closeTagFound=false;

                    if(useSystemFont&&lineTagCount==0)
                    {
                        if(toTagOffsetX!=0||toTagOffsetY!=0||fontColor!=currentFontId)
                        {
                            for(int tt=0; tt<indexLimit-1&&!closeTagFound;tt++)
                            {
                                if(line.charAt(tt)=='<'&&line.charAt(tt+1)=='/')
                                {
                                    closeTagFound=true;
                                }
                            }
                        }
                    }
					String batcher="";
					String originalBatcher=batcher;
					int batchX=x;


                    /////////////////////////////////////////
					//
					//PARSING
					//
					/////////////////////////////////////////


					for (int i=firstCharPass; i<indexLimit; i++)
					{
					       //look for notice of new tag offset or color
					       char c=line.charAt(i);

						if(c=='<')
						{
						  //read the tag name
						  String cmd="";
						  boolean displayCode=true;
						  i++; //skip the '<'
						  for (; i<indexLimit; i++)
						  {
							 c=line.charAt(i);
								if(c=='>')
								  break;
								else if(c=='<')
								{
								   // A second '<' ends the tag read. That '<' then falls through
								   // and is drawn as text, so "<<" prints a single '<'.
								   displayCode=false;
								   break;
								}
							   cmd+=c;
						  }
						//apply the tag
						  if(displayCode)
						  {
							// An empty tag "<>" draws nothing.
							if(cmd.length()<1)continue;

							if(useSystemFont)
							{
							  ///display text string
								graphics.drawString(batcher, batchX+toTagOffsetX, b+toTagOffsetY, Graphics.BASELINE|Graphics.LEFT);

							  batcher="";
							  batchX=x;
							}

							  // Any tag starting with '/' restores the base font color and clears
							  // the offset, whatever name follows.
							  if(cmd.charAt(0)=='/')
							  {
									setFont(fontColor,strFlags);
									toTagOffsetX=0;
									toTagOffsetY=0;
							  }
							  else
							  {
								Object val=tagTable.get(cmd);

                                ///this is not one of our tags
                                if(val==null)
                                {
                                    // A name not in tagTable is dropped without drawing it.
                                    continue;
                                }
								else if(val instanceof Integer)
								{
									setFont((Integer)val,strFlags);
								}
								else if(val instanceof Short)
								{
									int offset=((Short)val).shortValue();
									toTagOffsetX=(byte)(offset&0xFF);
									toTagOffsetY=(byte)(offset>>>8);
								}
							 }
							 continue;
						  }

						}// '<'

						//HANDLE normal text
						if(useSystemFont)
						{
					          batcher+=c;
					          x+=currentFont.charWidth(c);
						}
						else
						{
							z=fontCharset.indexOf(c);
							if(z>=0)
							{
                                // Narrows the clip to one glyph cell, then draws the whole strip
                                // shifted left by the glyph's offset so that only this glyph
                                // shows. With x=20, offset 11 and width 4, the clip covers 21-24
                                // and the strip starts at 10. clipRect only intersects, so the
                                // clip is restored after every glyph.
                                graphics.clipRect(x+toTagOffsetX+1,b+toTagOffsetY-yOffset,charWidths[z],yOffset);
								graphics.drawImage(fontImage,x+toTagOffsetX-charOffsets[z]+1,b+toTagOffsetY,Graphics.BOTTOM|Graphics.LEFT);
								x+=charWidths[z];
								graphics.setClip(oldClipX,oldClipY,oldClipWidth,oldClipHeight);
 							}
						}
					 }//for each char
					if(useSystemFont)
			 		{
						///display text string
						graphics.drawString(batcher, batchX+toTagOffsetX,  b+toTagOffsetY, Graphics.BASELINE|Graphics.LEFT);
						x=localX;
						batcher=originalBatcher;
					}
          			y=b+(tagHeight-yOffset);
				}
			}
        }
		else
		{
                      System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\View.java(1237): drawString: skipping drawing, received a null string");
		}
		// Always resets the clip to the full screen, not to the clip the caller had. Callers
		// relying on a clip must set it again.
		graphics.setClip(0,0,screenWidth,screenHeight);

		return overflow;
    }

	//fonts ends


	// string split start

    /**
     * swap the line buffers
     */
	protected void swapLineBuffers()
    {
        // Makes the lines from the last splitLines current as lines/backLines, and recycles the
        // old vectors as scratch for the next split. Call it after splitLines and before the next
        // one.
        Vector temp = lineTexts;
        Vector tempMetrics = lineMetrics;
        lineTexts=lines;
        lineMetrics=backLines;
        lines=temp;
        backLines=tempMetrics;
    }

	/**
	 * Splits a string into lines fitting the clip region, into lineTexts and lineMetrics.
	 * Each metric packs the line width (bits 0-15), height (16-23), tag count (24-31)
	 * and, with the system font, the baseline (32-39).
     *
     * @param   s           String to split
     * @param   posX        horizontal position
     * @param   posY        vertical position
     * @param   layoutFlags Graphics anchor flags
     * @param   strFlags    8: keep the current font, 16: stop once the height is full
     * @return  number of lines beyond the available height
	 */
	protected int splitLines(String s,int posX,int posY,int layoutFlags,int strFlags)
	{
		int overflow=0;
		if((strFlags&8)==0)
			setFont(fontColor,strFlags);
		lineTexts.removeAllElements();
		lineMetrics.removeAllElements();
		int maxWidth;
		// RIGHT measures from clipX to posX; otherwise from posX to clipRight, doubled for
		// HCENTER. With clipRight 176 and posX 88 centered, this gives 176.
		if((layoutFlags&Graphics.RIGHT)==Graphics.RIGHT)
			maxWidth=posX-clipX;
		else
		{
			maxWidth=clipRight-posX;
			if((layoutFlags&Graphics.HCENTER)==Graphics.HCENTER)
				maxWidth+=maxWidth;
		}
		int maxHeight;
		if((layoutFlags&Graphics.BOTTOM)==Graphics.BOTTOM)
			maxHeight=posY-clipY;
		else
		{
			maxHeight=clipBottom-posY;
			if((layoutFlags&Graphics.VCENTER)==Graphics.VCENTER)
				maxHeight+=maxHeight;
		}
		if(maxWidth>0&&maxHeight>0&&s!=null)
		{
			// 4 is used when a bitmap font has no space glyph. The value only serves to subtract
			// trimmed whitespace from the width.
			int spaceWidth=4;
			if(useSystemFont)
				spaceWidth=currentFont.charWidth(' ');
			else
			{
				int z=fontCharset.indexOf(' ');
				if(z>=0)
					spaceWidth=charWidths[z];
			}
			int length=s.length();
			int wordStart=0;
			int consumed=0;
			int totalHeight=0;
			if(!useSystemFont&&!keepCase)
				s=s.toUpperCase();
			while(consumed<length)
			{
				// lineBuffer is shared across calls and cleared for each line.
				lineBuffer.delete(0,lineBuffer.length());
				int lineWidth=0;
				byte maxSpacing=lineSpacing;
				byte baseline=(byte)(useSystemFont?currentFont.getBaselinePosition():lineSpacing);
				byte tagCount=0;
				boolean firstWord=true;
				while(lineWidth<=maxWidth&&wordStart<length)
				{
					int wordWidth=0;
					int pos=wordStart;
					boolean newLine=false;
					boolean tooWide=false;
					while(pos<length)
					{
						char c=s.charAt(pos);
						if(c=='\n')
						{
							newLine=true;
							break;
						}
						if(c=='<')
						{
							String tag="";
							boolean validTag=true;
							pos++;
							for(;pos<length;pos++)
							{
								c=s.charAt(pos);
								if(c=='>')
									break;
								if(c=='<')
								{
									validTag=false;
									tagCount++;
									break;
								}
								tag+=c;
							}
							if(validTag)
							{
								if(tag.length()<1)
								{
									System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\View.java(1667): invalid tag syntax found at position "+pos+" in string "+s);
								}
								else
								{
									if(tag.charAt(0)=='/')
									{
										setFont(fontColor,strFlags);
									}
									else
									{
										Object o=tagTable.get(tag);
										if(o==null)
										{
											System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\View.java(1679): invalid tag supplied: "+tag+" at position "+pos+" in string "+s);
										}
										else
										{
											if(o instanceof Integer)
											{
												Integer fontId=(Integer)o;
												//only switch when the font itself differs, not just the color
												if((currentFontId.intValue()&~0xFFFFFF)!=(fontId.intValue()&~0xFFFFFF))
													setFont(fontId,strFlags);
											}
											tagCount++;
										}
									}
									// The line height grows to the tallest font switched to within
									// the line. The system-font baseline follows that font.
									if(lineSpacing>maxSpacing)
									{
										maxSpacing=lineSpacing;
										if(useSystemFont)
											baseline=(byte)currentFont.getBaselinePosition();
									}
								}
								// Steps past the '>' so tag characters never count toward the
								// width.
								if(pos<length)
									pos++;
								continue;
							}
						}
						int charWidth=0;
						if(useSystemFont)
							charWidth=currentFont.charWidth(c);
						else
						{
							int z=fontCharset.indexOf(c);
							if(z<0)
								System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\View.java(1715): "+buildMessage("splitStringIntoLinesByFont","can't find the character "+c+" in the bmf"));
							else
								charWidth=charWidths[z];
						}
						// A word wider than the whole line is cut mid-word. The wordWidth>0 test
						// keeps at least one character, so the loop always advances.
						if(wordWidth+charWidth>maxWidth&&wordWidth>0)
						{
							tooWide=true;
							break;
						}
						pos++;
						wordWidth+=charWidth;
						// A word ends after its space or as soon as the line would overflow. A
						// newline stops before itself and is counted as consumed below.
						if(lineWidth+wordWidth>maxWidth||c==' ')
							break;
					}
					// A word that does not fit and is not first on the line is left for the next
					// line. The first word is always taken, even if too wide.
					if(lineWidth+wordWidth>maxWidth&&!firstWord&&!newLine)
					{
						if(lineWidth+wordWidth>maxWidth)
							break;
					}
					else
					{
						lineBuffer.append(s.substring(wordStart,pos));
						lineWidth+=wordWidth;
						consumed+=pos-wordStart+(newLine?1:0);
						if(consumed>=length)
							break;
						if(lineWidth>=maxWidth||newLine||firstWord)
							wordStart=pos+(newLine?1:0);
						if(lineWidth>=maxWidth||newLine||tooWide)
							break;
					}
					wordStart=pos;
					firstWord=false;
				}
				byte height=(byte)(maxSpacing+extraLineSpacing);
				String trimmed=lineBuffer.toString().trim();
				// Removes the width of trimmed spaces, one spaceWidth each. A 60-pixel "abc "
				// trims to 56 with 4-pixel spaces.
				int trimmedWidth=lineWidth-(lineBuffer.length()-trimmed.length())*spaceWidth;
				// Packs one line's metrics into a long: width in bits 0-15, height in 16-23, tag
				// count in 24-31 and, for the system font only, the baseline in 32-39. For
				// example, width 56, height 12, 2 tags and baseline 10 give 56 + (12<<16) +
				// (2<<24) + (10L<<32). drawString unpacks the same layout, so both sides must
				// change together.
				lineMetrics.addElement(new Long(trimmedWidth+(height<<16)+(tagCount<<24)+(useSystemFont?(long)baseline<<32:0L)));
				lineTexts.addElement(trimmed);
				totalHeight+=height;
				// With flag 0x10, splitting stops at the first line that reaches maxHeight,
				// keeping that line. Otherwise splitting continues and every line ending past
				// maxHeight counts as overflow; an exact fit does not count.
				if(totalHeight>=maxHeight)
				{
					if((strFlags&0x10)!=0)
						return overflow;
					if(totalHeight!=maxHeight)
						overflow++;
				}
			}
			return overflow;
		}
		return overflow;
	}

	protected void drawImage(Image img,int x,int y,byte anchor)
	{
		if(graphics==null)
			throw new IllegalStateException(buildMessage("clear","calls outside the render method are not allowed"));
		graphics.drawImage(img,x+offsetX,y+offsetY,anchor);
	}

	protected void fillArea(int color)
	{
		if(graphics==null)
			throw new IllegalStateException(buildMessage("clear","calls outside the render method are not allowed"));
		graphics.setColor(color);
		graphics.fillRect(clipX+offsetX,clipY+offsetY,clipWidth,clipHeight);
	}

    protected Hashtable cacheTable;

    private static boolean soundEnabled=true;
    protected static Hashtable soundCache=new Hashtable();
    private static Player musicPlayer;
    private static String currentMusic="";

    public void setSoundEnabled(boolean b)
    {
        soundEnabled=b;
    }

    public void playMusic(String musicName, int loop, int soundDecodeMode)
    {
        // With sound disabled nothing happens, and music already playing is not stopped.
        if (soundEnabled)
        {
            try
            {
                // The same track keeps its player and is rewound and restarted. A different track
                // closes the old player first. The player is static, so it is shared by all views.
                if (musicPlayer!=null && !musicName.equals(currentMusic))
				{
                    musicPlayer.stop();
                    musicPlayer.close();
                    musicPlayer=null;
                }
            }
            catch(Exception e)
            {
            }

            if (musicPlayer==null)
            {
                try
                {
                    // Only mode 0 creates a player, from /snd/<name>.mid. Other modes leave
                    // musicPlayer null and clear currentMusic.
                    switch (soundDecodeMode)
                    {
                        case 0: // MIDI FORMAT
                        {
                            musicPlayer = Manager.createPlayer(soundCache.getClass().getResourceAsStream("/snd/"+musicName+".mid"), "audio/midi");
                        }
                        break;

                    }
                }
                catch (Exception ex)
                {
                    System.out.println("load sound: "+ex);
                }
            }

            if (musicPlayer!=null)
            {
                currentMusic=musicName;

                try
                {
                    // MMAPI rejects this while the player is started. The exception is ignored, so
                    // replaying the running track keeps its earlier loop count.
                    musicPlayer.setLoopCount(loop);
                }
					catch (Exception e)
				{
                }
                try
                {
                    musicPlayer.setMediaTime(0);
                }
					catch (Exception e)
				{
                }
                try
                {
                    musicPlayer.realize();

                    int state=musicPlayer.getState();
                    int retries=10;
                    // Polls up to 10 times, 5 ms apart, for REALIZED; start is tried even if the
                    // state was not reached.
                    while (state!=Player.REALIZED && retries>0)
                    {
                        Thread.sleep(5);
                        state=musicPlayer.getState();
                        retries--;
                    }

                    musicPlayer.start();

                }
					catch (Exception e) {
                }

            }
            else
            {
                currentMusic="";
            }

        }
    }

    public void stopMusic()
    {
        try
		{
            if (musicPlayer!=null)
			{
                musicPlayer.stop();
                musicPlayer.close();
                currentMusic="";
                musicPlayer=null;
            }
        }
			catch (Exception e)
		{
        }
    }


    
    

    public static int countTrailingZeros(int n)
    {
        int m=n;
        int count;

        // Returns 32 for 0. 0x20000000 gives 29, so maxFlag is 30.
        for (count=0; count<32; count++, m >>>= 1)
            if ((m & 1) != 0) break;

        return count;
    }


    protected Image[]images=null;       // contains all the images loaded
    private int[] imageOffsets=null;    // an array containing the offsets of each image relative to the beginning of the file

    //////////////////////////////////////////////////////////////////////////////////////////////
    protected void loadImageBundleOffsets(int[] arr,String name,int imageCount,int endOffset)
    {
        int ind=0;
        DataInputStream dis=null;

        try
        {
            dis=new DataInputStream(this.getClass().getResourceAsStream(name));

            // The bundle starts with imageCount big-endian int offsets from the start of the file.
            // endOffset fills the extra last slot, so arr needs imageCount+1 entries and image i
            // spans arr[i] to arr[i+1]. Offsets 40,140 with end 300 give sizes 100 and 160.
            while(ind<imageCount)
            {
                arr[ind]=dis.readInt();
                ind++;
			}
            arr[imageCount]=endOffset;
        }
        catch(Exception e)
        {
            System.out.println("Error in View:loadImageBundleOffsets()");
        }
        try
        {
            dis.close();
            dis=null;
        }
        catch(Exception ex)
        {
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    protected void loadSetOfImages(int[] requestedIndices,String name, int imageCount,int endOffset)
    {
        // Offsets are read only on the first call. Later calls reuse them whatever name is passed.
        if(imageOffsets==null)
        {
	        imageOffsets=new int[imageCount+1];
            loadImageBundleOffsets(imageOffsets,name,imageCount,endOffset);
            System.out.println("imageOffsets is null");
    	}
        // Each call replaces images, so images loaded by an earlier call are dropped.
        images=new Image[imageCount];

        int i=0;
        int cumulative=0;
        int imSize=0;
        byte[] raw=null;
        DataInputStream dis=null;


        try
        {
			int reqInd=0;
			int reqLength=requestedIndices.length;

            dis=new DataInputStream(this.getClass().getResourceAsStream(name));
            while(reqInd<reqLength)
            {
                // The stream only moves forward, so requestedIndices must be ascending. With
                // offsets 40,140,300 and request {1}, this skips 140 bytes and reads 160.
                dis.skipBytes(imageOffsets[requestedIndices[reqInd]]-cumulative);
                imSize=imageOffsets[requestedIndices[reqInd]+1]-imageOffsets[requestedIndices[reqInd]];

                raw=new byte[imSize];
                for(i=0;i<imSize;i++)
                {
                    raw[i]=dis.readByte();
                }

                images[requestedIndices[reqInd]]=Image.createImage(raw,0,raw.length);
                cumulative=imageOffsets[requestedIndices[reqInd]+1];
                reqInd++;
            }
            raw=null;
          	System.gc();
        }
        catch(Exception e)
		{
            System.out.println("Error in View:loadSetOfImages()"+e);
        }
        try
        {
            dis.close();
            dis=null;
            raw=null;
          	System.gc();
        }
        catch(Exception ex)
		{
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    public Image getImage(int ind)
    {
        try
        {
            // An out-of-range index or no loaded bundle yields null.
            return images[ind];
        }
	    catch(Exception e)
		{
            System.out.println("Error in View:getImage(int ind)");
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    protected void releaseImages()
    {
        int j;
        if(images!=null)
        {
            for(j=0;j<images.length-1;j++)
            {
                if(images[j]!=null)
                {
                    images[j]=null;
                }
            }
            images=null;
            System.gc();
    	}
    }

    public static int frameCounter=0;
}
