package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map between stages: UTF image under /images/, then a short x and y on the map for each
 * stage. Stages before the current one are marked cleared; fire closes it.
 */
public final class MapEvent extends Screen
{
	public String		image;
	public short[]		markers;
	private Image		background;
	private Image		map;
	private GameState	gameState;

	public MapEvent(DataInputStream in) throws IOException
	{
		this.image = in.readUTF();
		this.markers = new short[GameConfig.stagePaths.length * 2];
		for (int i = 0; i < this.markers.length; i++)
			this.markers[i] = in.readShort();
	}

	public final void enter(Image panel, GameState gameState)
	{
		this.background = panel;
		this.gameState = gameState;
		try
		{
			this.map = Image.createImage("/images/" + this.image + ".png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		this.finished = true;
	}

	public final void onKey(int keyBits, int keyCode)
	{
		this.closeOnFire(keyBits);
	}

	public final void paint(Graphics g, int x, int y)
	{
		g.drawImage(this.background, x, y, Graphics.TOP | Graphics.LEFT);
		int left = x + (240 - this.map.getWidth()) / 2;
		int top = y + GameConfig.rowOffsets[0];
		g.drawImage(this.map, left, top, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < this.markers.length / 2; i++)
		{
			// Cleared stages are green, the current one red, those ahead grey.
			if (i < this.gameState.stage)
				g.setColor(0, 200, 0);
			else if (i == this.gameState.stage)
				g.setColor(255, 0, 0);
			else
				g.setColor(128, 128, 128);
			g.fillArc(left + this.markers[i * 2] - 4, top + this.markers[i * 2 + 1] - 4, 9, 9, 0, 360);
		}
	}
}
