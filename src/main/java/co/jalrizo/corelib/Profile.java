/*
 * Holds one SIP account's settings and is Serializable so profiles can be stored as objects. The
 * constructor fills in defaults, including Wi-Fi and 3G audio codec lists of SerializablePair name
 * and flag entries, where G729A's presence and position depend on a resource flag and the user's
 * low-bitrate preference. buildAor derives the address of record from Displayname, Username and
 * Domain.
 */
package co.jalrizo.corelib;

import com.jaldator.nagtelapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class Profile implements Serializable
{
	/**
	 * A fixed value lets stored profiles keep deserializing after compatible field changes,
	 * instead of failing on a computed UID mismatch.
	 */
	static final long serialVersionUID=2096236712448520543L;
	/**
	 * all the users SIP settings are contained within
	 * this object.
	 */
	public String AccountName;
	public String Username;
	public String balanceCheck;
	public String balance;
	public String Password;
	public String Domain;
	public String Displayname;
	public String Authuser;
	public String Proxy;
	public String VoicemailNo;
	public String DTMFMode;
	public String Transport;
	public boolean IncomingCalls;
	public boolean EnableUdpKeepalives;
	public String StunServer;
	public boolean SubscribeMWI;
	public boolean GlobalIP3g;
	public boolean GlobalIP;
	public boolean StunEnabled;
	public boolean Stun3GEnabled;
	public boolean ProxyRequireNortel;
	public boolean OutboundEnabled;
	public String OutboundDomain;
	public String OutboundTransport;
	public String EncryptAudio;
	public ArrayList Codecs3G;
	public ArrayList Codecs3GArray;
	public ArrayList CodecsWifiArray;
	public ArrayList WifiCodecs;
	public ArrayList VideoCodecsWifiArray;
	public ArrayList VideoCodecs3GArray;
	/**
	 * Set at random in the range 0 to 31999 by the constructor, and nothing here checks it against
	 * other profiles.
	 */
	public int ProfileId;
	public int RegExpiry;
	public int UdpInterval;
	/**
	 * PreconfiguredActivity sets this true when the profile is the only one, and RegIconAdapter
	 * colours active rows green.
	 */
	public boolean active=false;
	public String Aor;
	// Stores user's created rule preferences
	public ArrayList<DialRule> Rules = new ArrayList<DialRule>();
	
	public boolean EnableSipVideo;
	public boolean OfferSipVideo;
	public boolean AutoSendVideo;
	public boolean AutoSpeakerOn;
	
	public Profile() 
	{	   
		// The constructor needs SharedSettings and SessionTalkApp instances ready, since it reads
		// userPrefs.lowbitrate and a string resource.
		SharedSettings settings=SharedSettings.getInstance();
		
	    VideoCodecsWifiArray=new ArrayList();
	    VideoCodecsWifiArray.add(new SerializablePair("VP8",true));
	    
	    CodecsWifiArray=new ArrayList();
	    CodecsWifiArray.add(new SerializablePair("G722",true));
	    CodecsWifiArray.add(new SerializablePair("G711U",true));
	    CodecsWifiArray.add(new SerializablePair("G711A",true));
	    CodecsWifiArray.add(new SerializablePair("GSM",true));
	    CodecsWifiArray.add(new SerializablePair("iLBC",true));
	   
	    /**
		 * G729 is only offered when enabled in the resources; it is on by default for low bitrate
		 */
		SessionTalkApp sessiontalkApp=SessionTalkApp.getInstance();
	    // On Wi-Fi, G729A is always appended last, and its flag follows lowbitrate. Example: with
	    // the flag "Yes" and lowbitrate false, the list is G722, G711U, G711A, GSM, iLBC, then
	    // G729A with false.
	    if (sessiontalkApp.getString(R.string.g729enabled).equals("Yes"))
		      {
		    	if(!settings.userPrefs.lowbitrate)	        	
	    		   CodecsWifiArray.add(new SerializablePair("G729A",false));
		    	else
		    		CodecsWifiArray.add(new SerializablePair("G729A",true));
		      }

	    // WifiCodecs and Codecs3G start empty and are separate from the codec *Array lists built
	    // here.
	    WifiCodecs=new ArrayList();       
	    Codecs3G=new ArrayList();
	    VideoCodecs3GArray=new ArrayList();
	    VideoCodecs3GArray.add(new SerializablePair("VP8",true));
	    Codecs3GArray=new ArrayList();
	    
	    // On 3G, low bitrate moves G729A to the front and enables it. Example: with lowbitrate
	    // true the order is G729A, GSM, iLBC, G711U, G711A, G722; with it false, G729A comes last
	    // with false.
	    if (sessiontalkApp.getString(R.string.g729enabled).equals("Yes") && settings.userPrefs.lowbitrate)
	   	     Codecs3GArray.add(new SerializablePair("G729A",true));
	    
	    Codecs3GArray.add(new SerializablePair("GSM",true));
	    Codecs3GArray.add(new SerializablePair("iLBC",true));
	    Codecs3GArray.add(new SerializablePair("G711U",true));
	    Codecs3GArray.add(new SerializablePair("G711A",true));
	         
	    Codecs3GArray.add(new SerializablePair("G722",true));
	    if (sessiontalkApp.getString(R.string.g729enabled).equals("Yes") && !settings.userPrefs.lowbitrate)
	   	     Codecs3GArray.add(new SerializablePair("G729A",false));   
	  
		// Text fields start as empty strings rather than null, so equals checks such as the one in
		// buildAor have a value to test.
		AccountName=new String("");
		Username=new String("");
		Password=new String("");
		Domain=new String("");
		Displayname=new String("");
		Authuser=new String("");
		Proxy=new String("");
		VoicemailNo=new String("");
		DTMFMode=new String("rfc2833");
		Transport=new String("UDP");
		IncomingCalls=true;
		EnableUdpKeepalives=true;
		StunServer=new String("");
		SubscribeMWI=false;
		ProxyRequireNortel=false;
		OutboundEnabled=false;
		OutboundDomain=new String("");
		OutboundTransport=new String("UDP");
		EncryptAudio=new String("Disabled");
		ProfileId=new Random().nextInt(32000);
		RegExpiry=600;
		UdpInterval=30;
		balanceCheck="";
		balance = "";
		//by default enabeling is false and offering true
		EnableSipVideo=false;
		OfferSipVideo=true;
		AutoSendVideo=false;
		AutoSpeakerOn=true;
	}
	
	/**
	 * This method builds the AOR from the display name, user name and domain.
	 */
	public final void buildAor()
   	{
   		// Example: Username "100" and Domain "pbx" give "\"Ann\" <sip:100@pbx>" when Displayname
   		// is "Ann", and "sip:100@pbx" when Displayname is empty.
   		if(!Displayname.equals(""))
   		    Aor="\""+Displayname+"\" "+"<sip:"+Username+"@"+Domain+">";
   		else
   		    Aor="sip:"+Username+"@"+Domain;
   	}
}
