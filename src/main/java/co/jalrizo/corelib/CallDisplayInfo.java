package co.jalrizo.corelib;

import java.util.Date;

/**
 * Plain holder of display fields for one call. All fields are package-private and start as null, 0
 * or false.
 */
public class CallDisplayInfo
{
    String rawNumber;
    String timeText;
    String domainText;
    String accountName;
    String directionText;
    Date startTime;
    String sipUri;
    String sipUsername;
    String remoteDomain;
    String stateText;
    String numberText;
    String contactName;
    String codecName;
    CallState callRecord;
    String displayName;
    String inCallTimeString;
    String mp3FileName;

    Date endTime;
    int callState;
    int profileId;
    int sectionPosition;
    int rowPosition;
    int iconResId;
    int durationMinutes;
    int durationSeconds;
    int photoId;

    boolean missed;
    boolean answered;
    boolean highlighted;
    boolean selected;
    boolean mp3File;
    boolean nonZeroCallDuration;
    boolean incoming;
    boolean outgoing;

    boolean recording;
    boolean showRecord;
    boolean recordBtnActive;
    boolean showDetail;
    int recordIndex;
    int recordCount;
    int recordHours;
    int recordMinutes;
    int recordSeconds;

    CallType callType;
}
