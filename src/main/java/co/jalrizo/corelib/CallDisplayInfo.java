/*
 * Data holder with package-private fields and no methods: call identity and addresses, start and
 * end times, codec names and numbers, video and recording flags, and list display state. Any class
 * in the package reads and writes the fields directly, and unset fields keep Java's null, zero or
 * false.
 */
package co.jalrizo.corelib;

import java.util.Date;

public class CallDisplayInfo
{
    String receiveCodec;
    String sipStatusText;
    String sendCodec;
    String statusText;
    String remoteUri;
    Date startTime;
    String answerState;
    String sipUsername;
    String remoteDomain;
    String accountName;
    String numberText;
    String number;
    String codecName;
    CallState callState;
    String displayName;
    String inCallTimeString;
    String recordingPath;

    Date endTime;
    int contactId;
    int callSeconds;
    int callHours;
    int rowPosition;
    int profileId;
    int sendCodecNumber;
    int receiveCodecNumber;
    int callCount;

    boolean remoteVideo;
    boolean sendingVideo;
    boolean highlighted;
    boolean selected;
    boolean recorded;
    boolean nonZeroCallDuration;
    boolean video;
    boolean videoEnabled;

    boolean recording;
    boolean showRecord;
    boolean recordBtnActive;
    boolean showDetail;
    int sipStatusCode;
    int recordCount;
    int recordHours;
    int recordMinutes;
    int recordSeconds;

    CallType callType;
}
