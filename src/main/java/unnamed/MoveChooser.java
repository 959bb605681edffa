/*
 * Chooses an actor's next action against a target. decide routes by a.state to one of six
 * behaviours. Each behaviour measures the centre-to-centre dx and the worldY difference dy, turns
 * a toward b and sorts the pair into a distance band. It then runs percentage checks against its
 * row of the chance table and takes the first that passes, setting attack, guard, move, defend,
 * stance, heading and a delay on a. Every behaviour wraps those checks in a loop that only ends
 * once a.delay is nonzero, and all of them share one EffectPool for their rolls.
 */
package unnamed;

public final class MoveChooser
{
	/**
	 * Each threshold check draws a fresh number, so a later branch is reached only after the
	 * earlier checks have failed.
	 */
	private EffectPool	random	= new EffectPool();
	// chance thresholds per behaviour, row = state - 1
	// 0=pursue 1=approach 2=aim 3=aim&throw 4=guard 5=flee
	private byte[][]	chance	= { { 40, 70, 30, 70 },
									{ 40, 60, 30, 40 },
									{ 5, 100, 30, 80 },
									{ 5, 100, 30, 80 },
									{ 5, 100, 30, 80 },
									{ 30, 70, 30, 70 } };

	/**
	 * Any state outside 1 to 6 leaves a untouched, and motion is used only by state 4.
	 */
	public final void decide(Actor a, Actor b, Lookup motion)
	{
		switch (a.state)
		{
			case 1:
				this.pursue(a, b);
				return;
			case 2:
				this.approach(a, b);
				return;
			case 3:
				this.aim(a, b);
				return;
			case 4:
				this.aimAndThrow(a, b, motion);
				return;
			case 5:
				this.guard(a, b);
				return;
			case 6:
				this.flee(a, b);
		}
	}

	/**
	 * Uses the bands |dx| > 40, then |dy| > 3, then close. The two outer bands either attack or
	 * move along the axis that is off. The close band tries a long attack, then a short attack,
	 * then a stance change.
	 */
	private void pursue(Actor a, Actor b)
	{
		// dx compares horizontal centres, and width / 2 rounds down, so a 25-px sprite centres at
		// x + 12. dy compares plain worldY values. dx > 0 means a's centre is right of b's.
		int dx = a.worldX + (a.sprite.getWidth() / 2) - (b.worldX + (b.sprite.getWidth() / 2));
		int dy = a.worldY - b.worldY;
		// false when a's centre is right of b's; true otherwise, including at dx = 0.
		if (dx > 0)
			a.setFacing(false);
		else
			a.setFacing(true);
		// The loop repeats while delay is 0. A call entered with delay 0, as Countdown leaves it,
		// rolls again until some branch assigns a delay. A call entered with a nonzero delay, in a
		// round where every check fails, returns with no new action and the old delay.
		do
		{
			if (Math.abs(dx) > 40)
			{
				// Worked odds for the outer bands with row 0, if rolls spread evenly over 1 to
				// 100: the attack passes up to 40, and otherwise the move passes up to 70. So
				// about 42 in 100 rounds move and 18 in 100 fall through to another round.
				if (this.random.nextInt(1, 100) <= this.chance[0][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(2, 5);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[0][1])
				{
					a.setGuard(0);
					// Heading follows the sign of dx: 18 when a is right of b, else 0. Vertical
					// moves pick 27 when dy > 0, else 9.
					if (dx > 0)
						a.setMove(3, 1, 18);
					else
						a.setMove(3, 1, 0);
					a.delay = this.random.nextInt(6, 9);
				}
			}
			else if (Math.abs(dy) > 3)
			{
				if (this.random.nextInt(1, 100) <= this.chance[0][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(2, 5);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[0][1])
				{
					a.setGuard(0);
					if (dy > 0)
						a.setMove(1, 1, 27);
					else
						a.setMove(1, 1, 9);
					a.delay = this.random.nextInt(5, 7);
				}
			}
			else
			{
				if (this.random.nextInt(1, 100) <= this.chance[0][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(5, 7);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[0][2])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(2, 4);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[0][3])
				{
					a.setStance(0);
					a.setRecovery(0);
					a.delay = 1;
				}
			}
		}
		while (a.delay == 0);
	}

	/**
	 * Same bands as pursue, but an actor off on both axes moves along one of them, chosen 50/50.
	 * Attacks outside the close band draw delays with bounds 10 and 15.
	 */
	private void approach(Actor a, Actor b)
	{
		int dx = a.worldX + (a.sprite.getWidth() / 2) - (b.worldX + (b.sprite.getWidth() / 2));
		int dy = a.worldY - b.worldY;
		if (dx > 0)
			a.setFacing(false);
		else
			a.setFacing(true);
		do
		{
			// Tested first because the later branches each test a single axis; with a different
			// order this case could not be reached.
			if ((Math.abs(dx) > 40) && (Math.abs(dy) > 3))
			{
				if (this.random.nextInt(1, 100) <= this.chance[1][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(10, 15);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[1][1])
				{
					a.setGuard(0);
					if (this.random.nextInt(1, 100) <= 50)
					{
						if (dx > 0)
							a.setMove(3, 1, 18);
						else
							a.setMove(3, 1, 0);
						a.delay = this.random.nextInt(4, 8);
					}
					else
					{
						if (dy > 0)
							a.setMove(1, 1, 27);
						else
							a.setMove(1, 1, 9);
						a.delay = this.random.nextInt(3, 6);
					}
				}
			}
			else if (Math.abs(dx) > 40)
			{
				if (this.random.nextInt(1, 100) <= this.chance[1][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(10, 15);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[1][1])
				{
					a.setGuard(0);
					if (dx > 0)
						a.setMove(3, 1, 18);
					else
						a.setMove(3, 1, 0);
					a.delay = this.random.nextInt(5, 9);
				}
			}
			else if (Math.abs(dy) > 3)
			{
				if (this.random.nextInt(1, 100) <= this.chance[1][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(10, 15);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[1][1])
				{
					a.setGuard(0);
					if (dy > 0)
						a.setMove(1, 1, 27);
					else
						a.setMove(1, 1, 9);
					a.delay = this.random.nextInt(3, 5);
				}
			}
			else
			{
				if (this.random.nextInt(1, 100) <= this.chance[1][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(5, 9);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[1][2])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(2, 4);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[1][3])
				{
					a.setStance(0);
					a.setRecovery(0);
					a.delay = 1;
				}
			}
		}
		while (a.delay == 0);
	}

	/**
	 * Uses wider bands than pursue, |dx| > 100 and |dy| > 5. In the far band it moves along either
	 * axis, picked by a 0-to-100 draw below 50. In the close band it may also take stance 1 with
	 * heading 18 or 0 by the sign of dx.
	 */
	private void flee(Actor a, Actor b)
	{
		int dx = a.worldX + (a.sprite.getWidth() / 2) - (b.worldX + (b.sprite.getWidth() / 2));
		int dy = a.worldY - b.worldY;
		if (dx > 0)
			a.setFacing(false);
		else
			a.setFacing(true);
		do
		{
			if (Math.abs(dx) > 100)
			{
				if (this.random.nextInt(1, 100) <= this.chance[5][0])
				{
					a.setAttack(0);
					a.setRecovery(0);
					a.delay = this.random.nextInt(2, 5);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[5][1])
				{
					a.setGuard(0);
					if (this.random.nextInt(0, 100) < 50)
					{
						if (dy > 0)
							a.setMove(1, 1, 27);
						else
							a.setMove(1, 1, 9);
						a.delay = this.random.nextInt(2, 4);
					}
					else
					{
						if (dx > 0)
							a.setMove(3, 1, 18);
						else
							a.setMove(3, 1, 0);
						a.delay = this.random.nextInt(6, 9);
					}
				}
			}
			else if (Math.abs(dy) > 5)
			{
				if (this.random.nextInt(1, 100) <= this.chance[5][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(2, 5);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[5][1])
				{
					a.setGuard(0);
					if (dy > 0)
						a.setMove(1, 1, 27);
					else
						a.setMove(1, 1, 9);
					a.delay = this.random.nextInt(5, 7);
				}
			}
			else
			{
				if (this.random.nextInt(1, 100) <= this.chance[5][0])
				{
					a.setAttack(0);
					a.delay = this.random.nextInt(5, 7);
					a.setRecovery(0);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[5][1])
				{
					a.setGuard(0);
					if (dx > 0)
						a.setMove(3, 1, 18);
					else
						a.setMove(3, 1, 0);
					a.delay = this.random.nextInt(2, 5);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[5][2])
				{
					a.setStance(1);
					a.setRecovery(0);
					if (dx > 0)
						a.setHeading(18);
					else
						a.setHeading(0);
					a.delay = 1;
				}
				else if (this.random.nextInt(1, 100) <= this.chance[5][3])
				{
					a.setStance(0);
					a.setRecovery(0);
					a.delay = 1;
				}
			}
		}
		while (a.delay == 0);
	}

	/**
	 * The close band is |dx| <= 35 and |dy| <= 5. Both bands first try an attack with column 0,
	 * then the column-2 check: at minY or maxY that check moves instead, otherwise it defends with
	 * a quadrant heading. Close range then tries a stance change, far range a move.
	 */
	private void aim(Actor a, Actor b)
	{
		int dx = a.worldX + (a.sprite.getWidth() / 2) - (b.worldX + (b.sprite.getWidth() / 2));
		int dy = a.worldY - b.worldY;
		if (dx > 0)
			a.setFacing(false);
		else
			a.setFacing(true);
		do
		{
			if ((Math.abs(dx) <= 35) && (Math.abs(dy) <= 5))
			{
				if (this.random.nextInt(1, 100) <= this.chance[2][0])
				{
					a.setRecovery(0);
					a.setAttack(0);
					a.delay = this.random.nextInt(3, 6);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[2][2])
				{
					// The minY and maxY limits are checked before defending. An actor at the minimum
					// moves with heading 9, one at the maximum with 27, and neither defends.
					if (a.worldY <= a.minY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 9);
						a.delay = this.random.nextInt(6, 12);
					}
					else if (a.worldY >= a.maxY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 27);
						a.delay = this.random.nextInt(6, 12);
					}
					else
					{
						a.setDefend(0);
						// dx > 0 with dy > 0 gives 21, dx > 0 alone 15, dy > 0 alone 33, and
						// neither 3. For example, dx = 5 and dy = -2 picks 15.
						if (dx > 0)
						{
							if (dy > 0)
								a.setHeading(21);
							else
								a.setHeading(15);
						}
						else if (dy > 0)
							a.setHeading(33);
						else
							a.setHeading(3);
						a.delay = 1;
					}
				}
				else if (this.random.nextInt(1, 100) <= this.chance[2][3])
				{
					a.setStance(0);
					a.setRecovery(0);
					a.delay = 1;
				}
			}
			else
			{
				if (this.random.nextInt(1, 100) <= this.chance[2][0])
				{
					a.setRecovery(0);
					a.setAttack(0);
					a.delay = this.random.nextInt(3, 6);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[2][2])
				{
					if (a.worldY <= a.minY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 9);
						a.delay = this.random.nextInt(6, 12);
					}
					else if (a.worldY >= a.maxY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 27);
						a.delay = this.random.nextInt(6, 12);
					}
					else
					{
						a.setDefend(0);
						if (dx > 0)
						{
							if (dy > 0)
								a.setHeading(21);
							else
								a.setHeading(15);
						}
						else if (dy > 0)
							a.setHeading(33);
						else
							a.setHeading(3);
						a.delay = 1;
					}
				}
				else if (this.random.nextInt(1, 100) <= this.chance[2][1])
				{
					// With threshold 100 this check passes on any roll up to 100. So with row 2, a
					// far actor that neither attacks nor defends moves, horizontally on rolls up
					// to 40 and vertically otherwise.
					a.setGuard(0);
					if (this.random.nextInt(1, 100) <= 40)
					{
						if (dx > 0)
							a.setMove(3, 1, 18);
						else
							a.setMove(3, 1, 0);
						a.delay = this.random.nextInt(4, 8);
					}
					else
					{
						if (dy > 0)
							a.setMove(1, 1, 27);
						else
							a.setMove(1, 1, 9);
						a.delay = this.random.nextInt(3, 5);
					}
				}
			}
		}
		while (a.delay == 0);
	}

	/**
	 * Same shape as aim but uses row 3. Its defend branch also clears recovery, picks heading 22
	 * or 34 from the sign of dx and sets an aim angle from motion. Moves at the limits draw delays
	 * with bounds 3 and 5.
	 */
	private void aimAndThrow(Actor a, Actor b, Lookup motion)
	{
		int dx = a.worldX + (a.sprite.getWidth() / 2) - (b.worldX + (b.sprite.getWidth() / 2));
		int dy = a.worldY - b.worldY;
		if (dx > 0)
			a.setFacing(false);
		else
			a.setFacing(true);
		do
		{
			if ((Math.abs(dx) <= 35) && (Math.abs(dy) <= 5))
			{
				if (this.random.nextInt(1, 100) <= this.chance[3][0])
				{
					a.setRecovery(0);
					a.setAttack(0);
					a.delay = this.random.nextInt(3, 6);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[3][2])
				{
					if (a.worldY <= a.minY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 9);
						a.delay = this.random.nextInt(3, 5);
					}
					else if (a.worldY >= a.maxY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 27);
						a.delay = this.random.nextInt(3, 5);
					}
					else
					{
						a.setRecovery(0);
						a.setDefend(0);
						if (dx > 0)
							a.setHeading(22);
						else
							a.setHeading(34);
						// dx and dy are cast to short, so offsets beyond 32767 in size wrap before
						// angleFor receives them.
						a.setAimAngle(motion.angleFor((short) dx, (short) dy));
						a.delay = 1;
					}
				}
				else if (this.random.nextInt(1, 100) <= this.chance[3][3])
				{
					a.setStance(0);
					a.setRecovery(0);
					a.delay = 1;
				}
			}
			else
			{
				if (this.random.nextInt(1, 100) <= this.chance[3][0])
				{
					a.setRecovery(0);
					a.setAttack(0);
					a.delay = this.random.nextInt(3, 6);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[3][2])
				{
					if (a.worldY <= a.minY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 9);
						a.delay = this.random.nextInt(3, 5);
					}
					else if (a.worldY >= a.maxY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 27);
						a.delay = this.random.nextInt(3, 5);
					}
					else
					{
						a.setRecovery(0);
						a.setDefend(0);
						if (dx > 0)
							a.setHeading(22);
						else
							a.setHeading(34);
						a.setAimAngle(motion.angleFor((short) dx, (short) dy));
						// Only the far-band defend sets hold to 3; the close-band defend leaves
						// hold as it was.
						a.hold = 3;
						a.delay = 1;
					}
				}
				else if (this.random.nextInt(1, 100) <= this.chance[3][1])
				{
					a.setGuard(0);
					if (this.random.nextInt(1, 100) <= 40)
					{
						if (dx > 0)
							a.setMove(3, 1, 18);
						else
							a.setMove(3, 1, 0);
						a.delay = this.random.nextInt(4, 8);
					}
					else
					{
						if (dy > 0)
							a.setMove(1, 1, 27);
						else
							a.setMove(1, 1, 9);
						a.delay = this.random.nextInt(3, 5);
					}
				}
			}
		}
		while (a.delay == 0);
	}

	/**
	 * Same bands as aim, with row 4. Near b, the middle branch takes stance 1 instead of
	 * defending; away from b, it defends. Both pick heading 18 or 0 from the sign of dx rather
	 * than from the quadrant.
	 */
	private void guard(Actor a, Actor b)
	{
		int dx = a.worldX + (a.sprite.getWidth() / 2) - (b.worldX + (b.sprite.getWidth() / 2));
		int dy = a.worldY - b.worldY;
		if (dx > 0)
			a.setFacing(false);
		else
			a.setFacing(true);
		do
		{
			if ((Math.abs(dx) <= 35) && (Math.abs(dy) <= 5))
			{
				if (this.random.nextInt(1, 100) <= this.chance[4][0])
				{
					a.setRecovery(0);
					a.setAttack(0);
					a.delay = this.random.nextInt(3, 6);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[4][2])
				{
					if (a.worldY <= a.minY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 9);
						a.delay = this.random.nextInt(3, 5);
					}
					else if (a.worldY >= a.maxY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 27);
						a.delay = this.random.nextInt(3, 5);
					}
					else
					{
						a.setStance(1);
						a.setRecovery(0);
						if (dx > 0)
							a.setHeading(18);
						else
							a.setHeading(0);
						a.delay = 1;
					}
				}
				else if (this.random.nextInt(1, 100) <= this.chance[4][3])
				{
					a.setStance(0);
					a.setRecovery(0);
					a.delay = 1;
				}
			}
			else
			{
				if (this.random.nextInt(1, 100) <= this.chance[4][0])
				{
					a.setRecovery(0);
					a.setAttack(0);
					a.delay = this.random.nextInt(3, 6);
				}
				else if (this.random.nextInt(1, 100) <= this.chance[4][2])
				{
					if (a.worldY <= a.minY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 9);
						a.delay = this.random.nextInt(3, 5);
					}
					else if (a.worldY >= a.maxY)
					{
						a.setGuard(0);
						a.setMove(3, 1, 27);
						a.delay = this.random.nextInt(3, 5);
					}
					else
					{
						a.setDefend(0);
						if (dx > 0)
							a.setHeading(18);
						else
							a.setHeading(0);
						a.delay = 1;
					}
				}
				else if (this.random.nextInt(1, 100) <= this.chance[4][1])
				{
					a.setGuard(0);
					if (this.random.nextInt(1, 100) <= 40)
					{
						if (dx > 0)
							a.setMove(3, 1, 18);
						else
							a.setMove(3, 1, 0);
						a.delay = this.random.nextInt(4, 8);
					}
					else
					{
						if (dy > 0)
							a.setMove(1, 1, 27);
						else
							a.setMove(1, 1, 9);
						a.delay = this.random.nextInt(3, 5);
					}
				}
			}
		}
		while (a.delay == 0);
	}
}
