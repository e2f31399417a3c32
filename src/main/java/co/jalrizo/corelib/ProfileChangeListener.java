/*
 * Callback that a profile chooser calls to make the profile with a given id active.
 */
package co.jalrizo.corelib;

public interface ProfileChangeListener 
{
	void setActive(int id, boolean fromSessionTalkActivity);
}
