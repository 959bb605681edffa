package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The state that every scene shares: the screen layout, the sound setting and the progress of the
 * game. save and load keep the progress in a record store.
 */
public final class GameState
{
	private static final String	STORE_NAME	= "progress";

	public short	screenWidth;
	public short	screenHeight;
	public short	offsetX;
	public short	offsetY;
	/** Volume 0 to 100 given to every SoundPlayer. */
	public int		soundSetting;
	/** Set by the continue prompt: the next stage refills lives and bombs. */
	public boolean	continueFlag;
	/** Index into GameConfig.stagePaths of the stage to play. */
	public int		stage;
	/** The player carried on to the next stage, or null for a fresh one. */
	public Actor	savedActor;
	/** Level of a fresh player. */
	public int		savedLevel;
	/** Where the pause box opens. */
	public short	cursorX;
	public short	cursorY;
	/** Origin of the play area that full-screen overlays are placed from. */
	public short	originX;
	public short	originY;

	public final void init()
	{
		this.screenWidth = 240;
		this.screenHeight = 274;
		this.offsetX = 0;
		this.offsetY = 0;
		this.soundSetting = 60;
		this.continueFlag = false;
		this.stage = 0;
		this.savedActor = null;
		this.savedLevel = 1;
		this.cursorX = 30;
		this.cursorY = 60;
		this.originX = 0;
		this.originY = 0;
	}

	/**
	 * Moves the sound setting by step within 0 to 100, and tells the current scene (10 down, 11 up)
	 * so that its players take the new volume.
	 */
	public final void changeSound(int step)
	{
		int setting = Math.max(0, Math.min(this.soundSetting + step, 100));
		if (setting == this.soundSetting)
			return;
		this.soundSetting = setting;
		MainCanvas.forwardSoundSetting(step < 0 ? 10 : 11);
	}

	/** Writes the stage and the level of the player carried on to it. */
	public final void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(this.stage);
			out.writeByte(this.savedActor != null ? this.savedActor.level : this.savedLevel);
			byte[] data = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads back what save wrote: the stage and a fresh player at the saved level. Returns false,
	 * changing nothing, when nothing was saved.
	 */
	public final boolean load()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
			store.closeRecordStore();
			if (data == null)
				return false;

			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			this.stage = in.readByte();
			this.savedLevel = in.readByte();
			this.savedActor = null;
			this.continueFlag = false;
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
