// Stand-in for the Alcatel One Touch handset's JavaMagicGameCanvas (the maker's canvas API, served nowhere),
// written from its callers: hands each key code on to keyPressee/keyReleasee.
package com.alcatelonetouchx;

public abstract class JavaMagicGameCanvas extends CanvasPlus
{
	protected JavaMagicGameCanvas(boolean suppressKeyEvents)
	{
		super(suppressKeyEvents);
	}

	protected void keyPressed(int keyCode)
	{
		keyPressee(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		keyReleasee(keyCode);
	}

	protected void keyPressee(int keyCode)
	{
	}

	protected void keyReleasee(int keyCode)
	{
	}
}
