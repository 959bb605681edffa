/*
 * Runs a timed arrow-key sequence for when the current ally's health is at or below zero. start
 * loads the sprites, draws seven random direction codes and opens phase 1 with a countdown from 5.
 * onKey marks steps done in order as matching keys arrive, and update ticks the countdown each
 * second. Finishing every step or running out of time moves to phase 2. There, a full success
 * renames matching dialog speakers and calls setAlive(0) on the ally chosen by selectAlly(0), and
 * then the screen closes. paint reads steps and sprites that only start's branch creates.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class FinishScreen extends Screen
{
	private SpriteWorld	world;
	private GameState	gameState;
	private Vector		entities;
	private Image		background;

	public String		playerName;
	public String		replacementName;
	public Sprite		arrowSprite;
	public Sprite		boardSprite;
	public Sprite		numberSprite;
	/**
	 * Each row is one step: index 0 holds its direction code, and index 1 becomes 1 once that step
	 * has been pressed.
	 */
	public byte[][]		steps;
	public byte			stepIndex			= 0;
	public byte			secondsLeft			= 5;
	public long			nextTickTime		= 0;
	public boolean		allStepsDone		= false;
	/**
	 * 0 before start, 1 while keys and the countdown run, 2 for the closing update.
	 */
	private byte		phase				= 0;

	public FinishScreen(DataInputStream dis)
	{
		this.readNames(dis);
	}

	/**
	 * Reads two UTF strings in order: the speaker name to match, then the name to put in its
	 * place. On failure, the fields not yet read stay null.
	 */
	private void readNames(DataInputStream dis)
	{
		try
		{
			this.playerName = dis.readUTF();
			this.replacementName = dis.readUTF();
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
		}
	}

	public final void onKey(int keyBits, int keyCode)
	{
		// Up, down, left and right match step codes 0 to 3. Only the first set bit in that
		// order is checked, and a wrong key is ignored without penalty.
		if ((keyBits & GameCanvas.UP_PRESSED) != 0)
		{
			if (this.phase == 1 && this.steps[this.stepIndex][0] == 0)
			{
				this.steps[this.stepIndex][1] = 1;
				this.stepIndex++;
				// Leaving phase 1 here also stops onKey, because its phase check keeps stepIndex
				// from indexing past the seventh row.
				if (this.stepIndex >= this.steps.length)
				{
					this.allStepsDone = true;
					this.phase = 2;
				}
			}
		}
		else if ((keyBits & GameCanvas.DOWN_PRESSED) != 0)
		{
			if (this.phase == 1 && this.steps[this.stepIndex][0] == 1)
			{
				this.steps[this.stepIndex][1] = 1;
				this.stepIndex++;
				if (this.stepIndex >= this.steps.length)
				{
					this.allStepsDone = true;
					this.phase = 2;
				}
			}
		}
		else if ((keyBits & GameCanvas.LEFT_PRESSED) != 0)
		{
			if (this.phase == 1 && this.steps[this.stepIndex][0] == 2)
			{
				this.steps[this.stepIndex][1] = 1;
				this.stepIndex++;
				if (this.stepIndex >= this.steps.length)
				{
					this.allStepsDone = true;
					this.phase = 2;
				}
			}
		}
		else if ((keyBits & GameCanvas.RIGHT_PRESSED) != 0)
		{
			if (this.phase == 1 && this.steps[this.stepIndex][0] == 3)
			{
				this.steps[this.stepIndex][1] = 1;
				this.stepIndex++;
				if (this.stepIndex >= this.steps.length)
				{
					this.allStepsDone = true;
					this.phase = 2;
				}
			}
		}
	}

	public final void update()
	{
		switch (this.phase)
		{
			case 1:
				if (System.currentTimeMillis() >= this.nextTickTime)
				{
					// Adding to the old deadline rather than to the clock keeps ticks on a
					// one-second grid. From 5 the display reaches 0 after five ticks. The sixth
					// tick drives it to -1, which is clamped and ends the phase, so a timeout
					// takes about six seconds.
					this.nextTickTime += 1000;
					this.secondsLeft--;
					if (this.secondsLeft < 0)
					{
						this.secondsLeft = 0;
						this.phase = 2;
					}
					this.numberSprite.setFrame(this.secondsLeft);
				}
				break;
			// Phase 2 runs once. The renaming happens only on success, but closed is set on
			// timeout too.
			case 2:
				if (this.allStepsDone)
				{
					for (int i = 0; i < this.entities.size(); i++)
					{
						Object obj = this.entities.elementAt(i);
						if (obj instanceof DialogBox)
							if (((DialogBox) obj).speakerName.equals(this.playerName))
							{
								((DialogBox) obj).speakerName = this.replacementName;
								((DialogBox) obj).effectPath = "";
							}
					}
					this.world.selectAlly(0);
					if (this.world.currentAlly != null)
						this.world.currentAlly.setAlive(0);
				}
				this.closed = true;
		}
	}

	public final void paint(Graphics g, int x, int y)
	{
		g.drawImage(this.background, x, y, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < this.steps.length; i++)
		{
			// The arrow sheet is cut 4 by 2. Frames 0 to 3 are its top row, used for pending
			// steps, and adding 4 picks the completed look from the row below.
			this.arrowSprite.setFrame(this.steps[i][0]);
			if (this.steps[i][1] == 1)
				this.arrowSprite.setFrame(this.steps[i][0] + 4);
			// Arrows start 30 px left of the board and advance by their width plus 2. With 16-px
			// arrows, step 3 lands at board x + 24, placed 5 px under the board's bottom edge.
			this.arrowSprite.setPosition(
					this.boardSprite.getX() - 30
							+ i * (this.arrowSprite.getWidth() + 2),
					this.boardSprite.getY() + this.boardSprite.getHeight() + 5);
			this.arrowSprite.paint(g);
		}

		this.boardSprite.paint(g);
		this.numberSprite.paint(g);
	}

	public final void start(Image panel, GameState gameState,
			SpriteWorld world, EffectPool random, Vector entities)
	{
		// Starts only when the current ally exists with health at or below zero. Otherwise phase
		// stays 0 and finished is not set.
		if (world.allyList.size() > 0
				&& world.currentAlly != null
				&& world.currentAlly.health <= 0)
		{
			try
			{
				Image image = Image.createImage("/images/finish_dir.png");
				this.arrowSprite = new Sprite(image, image.getWidth() / 4,
						image.getHeight() / 2);
				image = Image.createImage("/images/besa.png");
				this.boardSprite = new Sprite(image, image.getWidth(),
						image.getHeight());
				image = Image.createImage("/images/finish_num.png");
				// Six frames, one for each countdown value from 5 down to 0, used directly as the
				// frame index.
				this.numberSprite = new Sprite(image, image.getWidth() / 6,
						image.getHeight());
				this.numberSprite.setFrame(this.secondsLeft);
			}
			catch (IOException exception)
			{
				exception.printStackTrace();
			}

			this.gameState = gameState;
			this.boardSprite.setPosition(this.gameState.originX + 70,
					this.gameState.originY
							+ GameConfig.rowOffsets[1] + 10);
			// The number's left edge, not its centre, sits at the board's horizontal middle, 50 px
			// below the board's top.
			this.numberSprite.setPosition(
					this.boardSprite.getX()
							+ this.boardSprite.getWidth() / 2,
					this.boardSprite.getY() + 50);

			this.background = panel;
			this.steps = new byte[7][2];
			for (int i = 0; i < this.steps.length; i++)
			{
				this.steps[i][0] = (byte) random.nextInt(0, 3);
				this.steps[i][1] = 0;
			}

			this.world = world;
			this.entities = entities;
			// The first tick falls one second from now.
			this.nextTickTime = System.currentTimeMillis() + 1000;
			this.phase = 1;
			this.finished = true;
		}
	}
}
