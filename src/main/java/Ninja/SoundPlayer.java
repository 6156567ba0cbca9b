/*
 * Plays one built-in tune through the device Sound API and drives the device lights and vibrator.
 * The Sound object is created on the first play and reused, and each play runs init with the data
 * again; stop and resume act on that object, so a play has to happen before them. playStartJingle
 * and playEffect both play the same tune, and exceptions from sound and device calls are ignored.
 */
package Ninja;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer
	implements SoundListener
{
	private Sound sound = null;
	private Sound menuSound = null;
	
	private static final byte [] tune = {
		0x02, 0x4A, 0x3A, 0x69, 0x35, 0x3D, 0x39, 0x3D, (byte) 0xA9, (byte) 0x85, (byte) 0xC1, (byte) 0x85, (byte) 0xB8,
			(byte) 0xC4, 0x04, 0x00, 0x2D, 0x1C, (byte) 0x92, (byte) 0xAC, 0x2C, (byte) 0xC3, 0x4C, 0x38, (byte) 0xC5, 0x12,
			(byte) 0xA1, 0x3A, 0x12, (byte) 0x82, 0x4E, 0x31, 0x44, (byte) 0x98, 0x4D, (byte) 0x85, (byte) 0xD8, 0x4D, (byte) 0x84,
			(byte) 0x98, (byte) 0x93, (byte) 0x8C, 0x51, 0x20, 0x00, 0x00 };
	
	public void stop()
	{
		sound.stop();
	}

	public void resume()
	{
		sound.resume();
	}
	
	private void playSound( byte data[], int loop )
	{
		try {
			// Created once and then reused, so the listener and gain are set only on the first
			// play.
			if( sound == null )
			{
				sound = new Sound( data, 1 );
				sound.setSoundListener( this );
				sound.setGain( 250 );
			}
			
			sound.init( data, 1 );
			sound.play( loop );
		}
		catch( Exception ex )
		{
		}
	}
	
	void playStartJingle()
	{
		playSound( tune, 0 );
	}
	
	void playEffect()
	{
		playSound( tune, 0 );
	}
	
	void flush()
	{
	}

	void reset()
	{
	}
	
	void flashLights( int mode, int level )
	{
		try {
			DeviceControl.setLights( mode, level );
		}
		catch( Exception ex ){}
	}

	void vibrate()
	{
		try {
			// Vibrates at strength 100 for 200 milliseconds.
			DeviceControl.startVibra( 100, 200 );
		}
		catch( Exception ex ){}
	}
	
	public void soundStateChanged(Sound sound, int event) {
	}

}
