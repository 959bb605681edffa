/*
 * Reads its lines at load time. setup hands it the stage panel, font and layout, and marks the
 * event finished at once, so it leaves its layer but stays the active screen until a fresh fire
 * press sets closed. paint redraws the panel and a box sized to the line count.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A page of text over the stage (byte line count, then UTF lines); fire closes it. */
public final class TextScreen extends Screen
{
	public String[]		lines;
	private Image		background;
	private Font		font;
	private GameState	layout;

	public TextScreen(DataInputStream in) throws IOException
	{
		this.lines = new String[in.readByte()];
		for (int i = 0; i < this.lines.length; i++)
			this.lines[i] = in.readUTF();
	}

	public final void setup(Image panel, Font font, GameState layout)
	{
		this.background = panel;
		this.font = font;
		this.layout = layout;
		this.finished = true;
	}

	public final void onKey(int keyBits, int keyCode)
	{
		this.closeOnFire(keyBits);
	}

	public final void paint(Graphics g, int x, int y)
	{
		g.drawImage(this.background, x, y, Graphics.TOP | Graphics.LEFT);
		int top = y + GameConfig.textOffsets[0] - 8;
		// Eight pixels of padding above and below: three lines at spacing s give a box 3s + 16
		// tall.
		int height = this.lines.length * GameConfig.textOffsets[1] + 16;
		g.setColor(0, 0, 64);
		g.fillRect(x + 10, top, 220, height);
		g.setColor(255, 255, 255);
		g.drawRect(x + 10, top, 219, height - 1);
		g.setFont(this.font);
		for (int i = 0; i < this.lines.length; i++)
			g.drawString(this.lines[i], x + 120, top + 8 + i * GameConfig.textOffsets[1], Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, 0, this.layout.screenWidth, this.layout.screenHeight);
	}
}
