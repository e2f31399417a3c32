/*
 * Serializable record of one finished call kept in the recents history. recordCallDetail fills it
 * from a call's display info, and the constructor starts sessionId at -1.
 */
package co.jalrizo.corelib;

import java.io.Serializable;
import java.util.Date;

public class CallDetail implements Serializable{

    static final long serialVersionUID = -8535814710534270355L;
    public String localName;
    public String remoteName;
    public String remoteNumber;
    String sipUser;
    String remoteUri;
    public Date callStart;
    public CallType callType;
    public int profileId;
    public boolean recorded;
    public String recordingPath;
    CallDetail()
    {
        this.sessionId= -1;
    }
    String person;
    Date callTime;
    public int sessionId;
    String answerState;

}
