// Stand-in for the Alcatel One Touch handset's CanvasPlus (the maker's canvas API, served nowhere),
// written from its callers: a plain MIDP GameCanvas.
package com.alcatelonetouchx;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class CanvasPlus extends GameCanvas
{
	protected CanvasPlus(boolean suppressKeyEvents)
	{
		super(suppressKeyEvents);
	}
}
