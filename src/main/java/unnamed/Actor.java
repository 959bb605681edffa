package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A player, enemy or ally, read from an actor file:
 * <pre>
 * UTF   sprite sheet under /images/, its frames stacked in one column
 * short frame width, frame height
 * byte  frame count, then a Hitbox for each frame
 * byte  name frame (HUD), state (AI behaviour 1 to 6, 0 none), hit layer
 * short level, health, energy, attack, defense, agility, luck, reward, gravity (level-1 values)
 * byte  action count, then each: byte id (0 to 35), byte ticks a step, byte flags (1 loops,
 *       2 locks the actor), short damage (0 keeps the one before), byte steps, the frames
 * byte  behaviour count, then each: byte type, then its own fields
 * </pre>
 * Action ids: 0 ground attack, 1 idle (stance 0), 2 stance 1, 3 walk, 4 hurt, 5 and 6 attacks,
 * 7 guarded walk, 8 defend, 10 to 12 skills, 13 to 16 the player's move sets, 18 air attack,
 * 21 and 34 thrown high, 22 and 33 knocked down, 27 respawn. A missing action plays idle.
 * Behaviour types: 1 Placement, 2 OptionFlag, 3 DamageHandler, 4 KnockbackHandler,
 * 5 StateHandler, 6 Countdown, 7 ScoreHandler, 8 SoundHandler, 9 ParticleHandler,
 * 10 ReadyMarker, 11 EdgeHandler, 12 FloorHandler.
 */
public final class Actor
{
	public static final int	IDLE	= 1;
	public static final int	STANCE	= 1;
	public static final int	WALK	= 3;
	public static final int	HURT	= 4;
	public static final int	ATTACK	= 5;
	public static final int	GUARD	= 7;
	public static final int	DEFEND	= 8;
	public static final int	SKILL	= 10;
	public static final int	MOVE	= 13;

	private static final int	LOOP	= 1;
	private static final int	LOCK	= 2;

	/** The hitboxes of the sprite frames and the damage of the attack being played. */
	public static final class Frames
	{
		public Hitbox[]	hitboxes;
		public short	baseDamage;
	}

	private SpriteWorld	world;
	private Vector		behaviors	= new Vector();

	public Sprite		sprite;
	public Image		image;
	public Frames		frames		= new Frames();
	public int			frameIndex;
	/** Frame of the name shown on the HUD. */
	public int			frame;

	private byte[][]	actionFrames	= new byte[36][];
	private byte[]		actionTicks		= new byte[36];
	private byte[]		actionFlags		= new byte[36];
	private short[]		actionDamage	= new short[36];
	public int			action;
	private int			actionStep;
	private int			actionTick;
	private boolean		dying;
	private int			hitStop;

	public int	delay, state, aiState, hold, lane, stagger, recoverTimer, hitLayer;
	public int	level, lives, bombs, power, health, maxHealth, energy, maxEnergy;
	public int	experience, nextExperience, attack, defense, agility, luck, gold, itemCount;
	public int	killCount, rewardPoints;
	private int	baseHealth, baseEnergy, baseAttack, baseDefense, baseAgility, baseLuck;

	public int	worldX, worldY, z, screenX, screenY, startX, startY, startZ;
	public int	minX, maxX, minY, maxY;
	public int	heading, headingStep, headingStart, headingRange, moveMode, moveSpeed;
	public int	moveTime, moveTimeStep = 1, launchSpeed, depthSpeed, gravity;

	public boolean	facingRight	= true;
	public boolean	frozen, locked, defeated, ready;
	public boolean	grounded	= true;
	public boolean	visible		= true;

	public Actor(DataInputStream in, SpriteWorld world) throws IOException
	{
		this.world = world;
		this.image = Image.createImage("/images/" + in.readUTF() + ".png");
		this.sprite = new Sprite(this.image, in.readShort(), in.readShort());
		this.frames.hitboxes = new Hitbox[in.readByte()];
		for (int i = 0; i < this.frames.hitboxes.length; i++)
			this.frames.hitboxes[i] = new Hitbox(in);

		this.frame = in.readByte();
		this.state = in.readByte();
		this.hitLayer = in.readByte();
		this.level = in.readShort();
		this.baseHealth = in.readShort();
		this.baseEnergy = in.readShort();
		this.baseAttack = in.readShort();
		this.baseDefense = in.readShort();
		this.baseAgility = in.readShort();
		this.baseLuck = in.readShort();
		this.rewardPoints = in.readShort();
		this.gravity = in.readShort();

		for (int n = in.readByte(); n > 0; n--)
		{
			int id = in.readByte();
			this.actionTicks[id] = in.readByte();
			this.actionFlags[id] = in.readByte();
			this.actionDamage[id] = in.readShort();
			this.actionFrames[id] = new byte[in.readByte()];
			in.readFully(this.actionFrames[id]);
		}

		for (int n = in.readByte(); n > 0; n--)
		{
			switch (in.readByte())
			{
				case 1: this.behaviors.addElement(new Placement(in)); break;
				case 2: this.behaviors.addElement(new OptionFlag(in)); break;
				case 3: this.behaviors.addElement(new DamageHandler()); break;
				case 4: this.behaviors.addElement(new KnockbackHandler()); break;
				case 5: this.behaviors.addElement(new StateHandler()); break;
				case 6: this.behaviors.addElement(new Countdown()); break;
				case 7: this.behaviors.addElement(new ScoreHandler()); break;
				case 8: this.behaviors.addElement(new SoundHandler(in)); break;
				case 9: this.behaviors.addElement(new ParticleHandler()); break;
				case 10: this.behaviors.addElement(new ReadyMarker()); break;
				case 11: this.behaviors.addElement(new EdgeHandler()); break;
				case 12: this.behaviors.addElement(new FloorHandler()); break;
			}
		}

		this.resetStats();
		this.setAction(IDLE);
	}

	public final Vector getBehaviors()
	{
		return this.behaviors;
	}

	/** Stats for the level: the file's values grow with every level above 1. */
	public final void resetStats()
	{
		int up = this.level - 1;
		this.maxHealth = this.baseHealth + up * this.baseHealth / 10;
		this.maxEnergy = this.baseEnergy + up * 5;
		this.attack = this.baseAttack + up * 2;
		this.defense = this.baseDefense + up;
		this.agility = this.baseAgility + up;
		this.luck = this.baseLuck + up;
		this.nextExperience = this.level * 100;
		this.health = this.maxHealth;
		this.energy = this.maxEnergy;
	}

	/** Experience and gold for a defeated foe; ScoreHandler turns the experience into levels. */
	public final void addScore(int points)
	{
		this.experience += points;
		this.gold += points / 10;
	}

	public final void addKill()
	{
		this.killCount++;
	}

	/** The floor area of the stage: x from the screen's left edge, y of the sprite's top. */
	public final void setViewport(int x, int y, int width, int height)
	{
		this.minX = x;
		this.maxX = x + width - this.sprite.getWidth();
		this.minY = y;
		this.maxY = y + height;
	}

	/**
	 * The box the whole sprite keeps to, its edges from the screen's left edge (kind 0) or right
	 * edge (kind 1); mode 1 also sets the rows from the top of the floor.
	 */
	public final void setPlacement(int kind, int mode, int offsetX, int offsetY, int width, int height)
	{
		this.minX = kind == 0 ? offsetX : this.world.viewWidth - offsetX - width;
		this.maxX = this.minX + width - this.sprite.getWidth();
		if (mode == 1)
		{
			this.minY = this.world.viewY + offsetY;
			this.maxY = this.minY + height;
		}
	}

	public final int getDepth()
	{
		return this.worldY + this.sprite.getHeight();
	}

	public final void setScreenX(int x)
	{
		this.screenX = x;
	}

	public final void setScreenY(int y)
	{
		this.screenY = y;
	}

	public final void setWorldX(int x)
	{
		this.worldX = x;
	}

	public final void setWorldY(int y)
	{
		this.worldY = y;
	}

	/** Height above the floor, never below it. */
	public final void setZ(int z)
	{
		this.z = Math.max(z, 0);
	}

	public final void setFacing(boolean right)
	{
		this.facingRight = right;
	}

	public final void setState(int state)
	{
		this.state = state;
	}

	public final void setHitStop(int millis)
	{
		this.hitStop = (millis + 31) / 32;
		this.frozen = this.hitStop > 0;
	}

	/** Plays action id from its first step; damage 0 keeps the damage of the action before. */
	public final void setAction(int id)
	{
		if (id < 0 || id >= 36 || this.actionFrames[id] == null)
			id = IDLE;
		this.action = id;
		this.actionStep = 0;
		this.actionTick = 0;
		if (this.actionDamage[id] > 0)
			this.frames.baseDamage = this.actionDamage[id];
		this.locked = (this.actionFlags[id] & LOCK) != 0;
		this.showFrame();
	}

	private void showFrame()
	{
		this.frameIndex = this.actionFrames[this.action][this.actionStep];
		this.sprite.setFrame(this.frameIndex);
	}

	/** Moves speed pixels a tick in the given mode and heading from where the actor stands. */
	public final void setMove(int speed, int mode, int heading)
	{
		this.moveSpeed = speed;
		this.moveMode = mode;
		this.headingStep = heading;
		this.heading = heading;
		this.moveTime = 0;
		this.startX = this.worldX;
		this.startY = this.worldY;
	}

	/** Walks: the walk keeps playing while the keys keep calling. */
	public final void play(int speed, int mode, int heading)
	{
		if (this.action != WALK)
			this.setAction(WALK);
		this.setMove(speed, mode, heading);
	}

	/** Flinches, pushed speed pixels a tick in the heading. */
	public final void setAnimation(int speed, int mode, int heading)
	{
		this.setAction(HURT);
		this.setMove(speed, mode, heading);
	}

	/** The player's attack of a move set. */
	public final void setMove(int set)
	{
		this.resetMotion(0);
		this.setAction(MOVE + set);
	}

	public final void setSkill(int skill)
	{
		this.resetMotion(0);
		this.setAction(SKILL + skill);
	}

	public final void setAttack(int attack)
	{
		this.resetMotion(0);
		this.setAction(ATTACK + attack);
	}

	/** The guarded walk, which setMove then steers. */
	public final void setGuard(int guard)
	{
		this.setAction(GUARD + guard);
	}

	public final void setDefend(int defend)
	{
		this.resetMotion(0);
		this.setAction(DEFEND + defend);
	}

	public final void setStance(int stance)
	{
		this.resetMotion(0);
		this.setAction(STANCE + stance);
	}

	public final void setRecovery(int ticks)
	{
		this.recoverTimer = ticks;
	}

	/** Steps slowly along the heading while the action lasts. */
	public final void setHeading(int heading)
	{
		this.setMove(1, 1, heading);
	}

	/** Turns the step toward the aimed heading. */
	public final void setAimAngle(int heading)
	{
		this.headingStep = heading;
		this.heading = heading;
	}

	/** Thrown up at speed, drifting away from the side the actor faces. */
	public final void launch(int speed)
	{
		this.moveMode = 3;
		this.launchSpeed = speed;
		this.moveSpeed = this.facingRight ? -2 : 2;
		this.moveTime = 0;
		this.startX = this.worldX;
		this.startZ = this.z;
	}

	public final void resetMotion(int mode)
	{
		this.moveMode = mode;
		this.moveSpeed = 0;
		this.moveTime = 0;
	}

	public final void resetHitMotion(int mode)
	{
		this.resetMotion(mode);
	}

	/** The action played next is the last: at its end the actor is defeated. */
	public final void resetDeathMotion(int mode)
	{
		this.resetMotion(mode);
		this.dying = true;
	}

	public final void resetRespawnMotion(int mode)
	{
		this.resetMotion(mode);
		this.dying = false;
		this.setZ(0);
		this.grounded = true;
	}

	/** Health left; at 0 or less the actor is defeated at once. */
	public final void setAlive(int health)
	{
		this.health = health;
		if (health <= 0)
			this.defeated = true;
	}

	/** One tick of the action and of the motion's start point. */
	public final void update()
	{
		if (this.hitStop > 0)
		{
			// Held by a hit: no step, and no pick of the AI either.
			this.frozen = --this.hitStop > 0;
			this.aiState = 1;
			return;
		}
		if (this.hold > 0)
			this.hold--;
		else if (++this.actionTick >= this.actionTicks[this.action])
		{
			this.actionTick = 0;
			if (++this.actionStep >= this.actionFrames[this.action].length)
			{
				this.actionStep = (this.actionFlags[this.action] & LOOP) != 0 ? 0 : this.actionStep - 1;
				if ((this.actionFlags[this.action] & LOOP) == 0)
					this.endAction();
			}
		}
		this.showFrame();

		// Straight and turning moves step from where the actor stands; thrown ones keep their
		// start and move by time.
		if (this.moveMode == 1 || this.moveMode == 2)
		{
			this.startX = this.worldX;
			this.startY = this.worldY;
		}
		else if (this.moveMode == 4)
			this.startY = this.worldY;
		// The AI picks again once the delay has run out and an action that does not loop is over.
		this.aiState = this.delay > 0 || (this.actionFlags[this.action] & LOOP) == 0 || !this.ready || this.health <= 0 ? 1 : 0;
	}

	/** An action that does not loop ends in idle, once the actor is back on the floor. */
	private void endAction()
	{
		if (this.z > 0)
			return;
		if (this.dying)
		{
			this.defeated = true;
			return;
		}
		this.resetMotion(0);
		this.setAction(IDLE);
	}

	public final void paint(Graphics g, int x, int y)
	{
		if (!this.visible)
			return;
		this.sprite.setTransform(this.facingRight ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
		this.sprite.setPosition(this.screenX + x, this.screenY - this.z + y);
		this.sprite.paint(g);
		for (int i = 0; i < this.behaviors.size(); i++)
			if (this.behaviors.elementAt(i) instanceof ParticleHandler)
				((ParticleHandler) this.behaviors.elementAt(i)).paint(g, x, y);
	}
}
