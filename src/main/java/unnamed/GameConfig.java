package unnamed;

/**
 * Fixed values of the game. Positions are in the 240x274 play area unless said otherwise.
 */
public final class GameConfig
{
	/**
	 * Touch areas of a 240x320 screen below the play area, each left, top, right and bottom: the
	 * left soft key, the right soft key, clear (-8) and -9.
	 */
	public static final int[][]		buttonRects		= { { 0, 298, 59, 319 }, { 180, 298, 239, 319 },
			{ 60, 298, 119, 319 }, { 120, 298, 179, 319 } };
	public static final int			leftSoftKey		= -6;
	public static final int			rightSoftKey	= -7;
	/** Uses a skill in play: the right soft key, by the bomb count. */
	public static final int			keyConfirm		= -7;
	/** Opens the pause box in play: the left soft key. */
	public static final int			keyCancel		= -6;
	/** Keys that lower and raise the sound setting in the menu and the pause box. */
	public static final int			keyVolumeDown	= -8;
	public static final int			keyVolumeUp		= -9;

	/** MainCanvas hands on the keys every frameLimit + 1 loops. */
	public static final int			frameLimit		= 1;

	/** Screen position of the continue prompt. */
	public static final int[]		continuePos		= { 70, 180 };

	/** First text line of a text screen, the line height, and the dialog panel's offset. */
	public static final int[]		textOffsets		= { 70, 16, 150 };
	/** Left edge, top and width of the dialog line. */
	public static final int[]		textBox			= { 10, 220, 200 };
	/** Top of a map screen's marker row, and the row the finishing move's board is drawn below. */
	public static final int[]		rowOffsets		= { 60, 90 };

	/** Stage files under /file/, in play order. */
	public static final String[]	stagePaths		= { "stage1", "stage2", "stage3" };
	/**
	 * Indexed by the stage being entered: true goes through the intro first. The entry past the
	 * last stage leads to the intro's ending.
	 */
	public static final boolean[]	bossStages		= { false, false, true, true };

	/**
	 * The play strip: the top the upper bar sits above, the clip top, the line the lower bar sits
	 * 82 rows below, and the strip's height.
	 */
	public static final int[]		viewBounds		= { 40, 40, 120, 160 };
	/** Top of the floor the actors walk on. */
	public static final int			gameAreaY		= 60;
	public static final int[]		playerBarPos	= { 4, 206 };
	public static final int[]		enemyBarPos		= { 150, 206 };

	/** The player keeps walking timerBase + 2 frames after the last arrow key. */
	public static final int			timerBase		= 2;
}
