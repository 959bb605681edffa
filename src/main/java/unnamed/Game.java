package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A stage: its scenery, the camera that follows the player, and six layers of map events. A stage
 * file holds:
 * <pre>
 * UTF   background (far, scrolled at half speed) and floor image names under /images/
 * short stage width in pixels
 * six times: short event count, then each event's byte type and its own fields
 * </pre>
 * Event types: 1 ActorEvent, 2 TimerEvent, 3 DialogBox, 4 TextScreen, 5 IdleState, 6 IdleState2,
 * 7 SpriteEvent, 8 ClearCheckState, 9 FinishScreen, 10 LevelClearCheck, 11 MusicEvent,
 * 12 SaveEvent, 13 MapEvent, 14 ItemEvent.
 */
public final class Game
{
	private Vector[]	layers	= new Vector[6];
	private Image		background;
	private Image		floor;
	private int			width	= 240;
	/** Props placed by SpriteEvents: sprite, world x, y and the layer it is painted in. */
	private Vector		props	= new Vector();

	public int			cameraX;
	/** The camera goes no further right than this. */
	public int			scrollLimit;
	private int			viewTop;
	private int			viewHeight;
	public int			originX;
	public int			originY;
	private int			regionWidth;
	private int			regionHeight;

	public final void loadMap(DataInputStream in)
	{
		try
		{
			this.background = Image.createImage("/images/" + in.readUTF() + ".png");
			this.floor = Image.createImage("/images/" + in.readUTF() + ".png");
			this.width = in.readShort();
			this.scrollLimit = this.width - 240;
			for (int i = 0; i < 6; i++)
			{
				this.layers[i] = new Vector();
				for (int n = in.readShort(); n > 0; n--)
					this.layers[i].addElement(readEvent(in));
			}
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static Screen readEvent(DataInputStream in) throws IOException
	{
		switch (in.readByte())
		{
			case 1: return new ActorEvent(in);
			case 2: return new TimerEvent(in);
			case 3: return new DialogBox(in);
			case 4: return new TextScreen(in);
			case 5: return new IdleState();
			case 6: return new IdleState2();
			case 7: return new SpriteEvent(in);
			case 8: return new ClearCheckState();
			case 9: return new FinishScreen(in);
			case 10: return new LevelClearCheck();
			case 11: return new MusicEvent(in);
			case 12: return new SaveEvent();
			case 13: return new MapEvent(in);
			case 14: return new ItemEvent(in);
			default: throw new IOException("unknown event");
		}
	}

	public final Vector getLayer(int index)
	{
		return this.layers[index];
	}

	/** The play strip, as GameConfig.viewBounds lists it: the scenery fills clipTop to height. */
	public final void setBounds(int top, int clipTop, int barLine, int height)
	{
		this.viewTop = clipTop;
		this.viewHeight = height;
	}

	/** The floor the actors walk on. */
	public final void setRegion(int x, int y, int width, int height)
	{
		this.originX = x;
		this.originY = y;
		this.regionWidth = width;
		this.regionHeight = height;
	}

	public final int getWidth()
	{
		return this.regionWidth;
	}

	public final int getHeight()
	{
		return this.regionHeight;
	}

	/** Which third of the floor's width x stands in. */
	public final int computeLane(int x)
	{
		return (x - this.originX) * 3 / this.regionWidth;
	}

	/** Keeps the player 100 pixels from the left edge; the camera never goes back. */
	public final void scrollTo(int x)
	{
		this.cameraX = Math.max(this.cameraX, Math.min(x - 100, this.scrollLimit));
	}

	public final int worldToScreenX(int x)
	{
		return x - this.cameraX;
	}

	public final int screenToWorldX(int x)
	{
		return x + this.cameraX;
	}

	/** Locks the camera where it stands, for a fight. */
	public final void prepare()
	{
		this.scrollLimit = this.cameraX;
	}

	/** Lets the camera go one screen further. */
	public final void advance()
	{
		this.scrollLimit = Math.min(this.cameraX + 240, this.width - 240);
	}

	/** The fights are over: the camera may go to the stage's end. */
	public final void finishLevel()
	{
		this.scrollLimit = this.width - 240;
	}

	public final void addProp(Sprite sprite, int x, int y, int layer)
	{
		this.props.addElement(new Object[] { sprite, new int[] { x, y, layer } });
	}

	public final void paintBackground(Graphics g)
	{
		int top = this.viewTop;
		int x = -(this.cameraX / 2) % this.background.getWidth();
		for (; x < 240; x += this.background.getWidth())
			g.drawImage(this.background, x, top, Graphics.TOP | Graphics.LEFT);
		x = -this.cameraX % this.floor.getWidth();
		for (; x < 240; x += this.floor.getWidth())
			g.drawImage(this.floor, x, top + this.viewHeight - this.floor.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	public final void paintObjects(Graphics g)
	{
		this.paintProps(g, 0);
	}

	public final void paintOverlay(Graphics g)
	{
		this.paintProps(g, 1);
	}

	public final void paintForeground(Graphics g)
	{
		this.paintProps(g, 2);
	}

	private void paintProps(Graphics g, int layer)
	{
		for (int i = 0; i < this.props.size(); i++)
		{
			Object[] prop = (Object[]) this.props.elementAt(i);
			int[] place = (int[]) prop[1];
			if (place[2] == layer)
			{
				((Sprite) prop[0]).setPosition(this.worldToScreenX(place[0]), place[1]);
				((Sprite) prop[0]).paint(g);
			}
		}
	}
}
