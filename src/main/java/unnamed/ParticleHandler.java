package unnamed;

import javax.microedition.lcdui.Graphics;

/** Sparks that fly from the actor whenever it loses health, for 8 ticks. */
public final class ParticleHandler
{
	private static final int[]	SPEED_X	= { -3, 3, -2, 2 };
	private static final int[]	SPEED_Y	= { -3, -3, -5, -5 };

	/** Each spark: x, y, ticks left. */
	public int[][]	sparks		= new int[4][3];
	private int		lastHealth	= -1;

	public final void emit(Actor actor)
	{
		for (int i = 0; i < this.sparks.length; i++)
			if (this.sparks[i][2] > 0)
			{
				this.sparks[i][0] += SPEED_X[i];
				// Each tick the fall pulls a spark one pixel more.
				this.sparks[i][1] += SPEED_Y[i] + 8 - this.sparks[i][2];
				this.sparks[i][2]--;
			}
		if (this.lastHealth >= 0 && actor.health < this.lastHealth)
			for (int i = 0; i < this.sparks.length; i++)
			{
				this.sparks[i][0] = actor.screenX + actor.sprite.getWidth() / 2;
				this.sparks[i][1] = actor.screenY - actor.z + actor.sprite.getHeight() / 3;
				this.sparks[i][2] = 8;
			}
		this.lastHealth = actor.health;
	}

	public final void paint(Graphics g, int x, int y)
	{
		g.setColor(255, 230, 80);
		for (int i = 0; i < this.sparks.length; i++)
			if (this.sparks[i][2] > 0)
				g.fillRect(this.sparks[i][0] + x, this.sparks[i][1] + y, 3, 3);
	}
}
