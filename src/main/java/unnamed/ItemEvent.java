/*
 * Reads one item from the stage file; use adds its amount to the current player's health, bombs,
 * lives or gold, counts the item and marks the event finished.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Gives the player an item: byte kind (0 health, 1 bombs, 2 lives, 3 gold), short amount. */
public final class ItemEvent extends Screen
{
	public byte		kind;
	public short	amount;

	public ItemEvent(DataInputStream in) throws IOException
	{
		this.kind = in.readByte();
		this.amount = in.readShort();
	}

	public final void use(SpriteWorld world)
	{
		Actor player = world.currentPlayer;
		switch (this.kind)
		{
			// Only health is capped: with health 80, amount 50 and maxHealth 100, the player ends
			// at 100.
			case 0: player.health = Math.min(player.health + this.amount, player.maxHealth); break;
			case 1: player.bombs += this.amount; break;
			case 2: player.lives += this.amount; break;
			case 3: player.gold += this.amount; break;
		}
		// Counted for every kind, even one the switch does not match.
		player.itemCount++;
		this.finished = true;
	}
}
