package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Brings an actor into the stage: byte kind (0 enemy, 1 ally), UTF actor file, short x on the
 * screen where it starts (outside the screen, it walks in), short y (0 picks a row of the floor).
 */
public final class ActorEvent extends Screen
{
	public byte		kind;
	public String	path;
	public short	x;
	public short	y;

	public ActorEvent(DataInputStream in) throws IOException
	{
		this.kind = in.readByte();
		this.path = in.readUTF();
		this.x = in.readShort();
		this.y = in.readShort();
	}

	public final void trigger(Game game, SpriteWorld world, EffectPool random)
	{
		Actor actor;
		if (this.kind == 0)
		{
			world.loadEnemy(this.path);
			actor = world.currentEnemy;
		}
		else
		{
			world.loadAlly(this.path);
			actor = world.currentAlly;
		}
		actor.setWorldX(game.screenToWorldX(this.x));
		actor.setWorldY(this.y != 0 ? this.y : random.nextInt(actor.minY, actor.maxY));
		actor.setScreenX(this.x);
		actor.setFacing(this.x < 120);
		this.finished = true;
	}
}
