/*
 * Redraws the in-call screen for one call from its CallDisplayInfo, as a Runnable. It reads the
 * primary call id from CallControl and, by callState, sets the visibility of clusters and buttons,
 * video controls, the poll timer and the proximity lock. For the primary call it then refreshes
 * the mute button, called party, status text and codec line. A null info with dismissOnNull slides
 * the panels out. The finally block notifies screen.waitLock, waking a thread waiting on it, and
 * resets the thread priority.
 */
package co.jalrizo.corelib;

import android.os.Process;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CallScreenUpdater implements Runnable
{
	private CallDisplayInfo info;
	private int callId;
	/**
	 * Only consulted when info is null.
	 */
	private boolean dismissOnNull;
	private CallScreen screen;

	public CallScreenUpdater(CallScreen screen, int callId, CallDisplayInfo info, boolean dismissOnNull)
	{
		this.screen = screen;
		this.info = info;
		this.callId = callId;
		this.dismissOnNull = dismissOnNull;

	}

	@Override
	public final void run()
	{
		try
		{
			// Raised for the redraw; the finally block sets it back to default.
			Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
			TextView textView;
			textView = (TextView) screen
					.findViewById(com.jaldator.nagtelapp.R.id.sipaccount_name);
			screen.swapCluster = screen
					.findViewById(com.jaldator.nagtelapp.R.id.swap_cluster);
			screen.statusView = (TextView) screen
					.findViewById(com.jaldator.nagtelapp.R.id.codecinuse);

			// The shared top-panel controls are only updated when callId equals this primary id.
			int primaryCallId = screen.engine.getCallControl().getPrimaryCallId();
			CallDisplayInfo primaryCallInfo = screen.engine.getCallControl()
					.getCallInfos().get(primaryCallId);

			new StringBuilder(" Number of calls is ").append(
					screen.engine.getCallControl().getCallInfos().size());
			new StringBuilder(" info = ").append(info).append(" call = ")
					.append(callId);
			if (info != null)
			{
				if (info.callState == CallState.INCOMINGCALL)
				{
					// Turn on placeholder view for an incoming call
					screen.placeholderView.setVisibility(View.VISIBLE);
					screen.outgoingCluster.setVisibility(View.GONE);
					screen.hideMenuCluster.setVisibility(View.GONE);
					screen.swapCluster.setVisibility(View.GONE);
					// With another call present the button cluster flips away: by 90 if visible,
					// by -90 otherwise, and either way buttonsVisible becomes false.
					if (screen.engine.getCallControl().getCallInfos().size() > 1)
					{
						if (screen.buttonsVisible)
						{
							screen.flipButtonCluster(0.0f, 90.0f, true);
							screen.buttonsVisible = false;
						} else
						{
							screen.flipButtonCluster(0.0f, -90.0f, true);
							screen.buttonsVisible = false;
						}
					}
					screen.showContactPhoto(info.contactId);
				} else if (info.callState == CallState.ESTABLISHED)
				{
					// These flags are written into the shared info for others to read; established
					// calls show both.
					info.showRecord = true;
					info.showDetail = true;
					if (callId == primaryCallId)
					{
						ImageButton button = (ImageButton) screen
								.findViewById(com.jaldator.nagtelapp.R.id.hold1);
						button.setSelected(false);

						screen.refreshRecordingIndicator();
					}

					// With video set, video controls show and the poll timer runs. Otherwise
					// the panels slide in, the poll timer stops and the proximity lock is taken.
					if (info.video)
					{
						screen.videoControls.setVisibility(View.VISIBLE);
						ImageButton button = (ImageButton) screen
								.findViewById(com.jaldator.nagtelapp.R.id.transfer1);
						button.setSelected(true);

						screen.engine.getCallControl().startPollTimer();
						if (info.remoteVideo)
						{
							screen.engine.setRemoteVideo(true);
						} else
						{
							screen.engine.setRemoteVideo(false);
						}
						// Going to video releases a held proximity lock and routes audio to the
						// earpiece.
						if (screen.proximityWakeLock != null)
						{
							if (screen.proximityWakeLock.isHeld())
							{
								screen.proximityWakeLock.release();
								screen.setAudioRoute("earpiece");
							}
						}

					} else
					{
						screen.videoControls.setVisibility(View.GONE);
						ImageButton button = (ImageButton) screen
								.findViewById(com.jaldator.nagtelapp.R.id.transfer1);
						button.setSelected(false);
						LinearLayout layout = (LinearLayout) screen
								.findViewById(com.jaldator.nagtelapp.R.id.toppanel);
						if (layout.getVisibility() != View.VISIBLE)
						{
							screen.slideInPanels();
						}
						screen.engine.getCallControl().stopPollTimer();
						screen.acquireProximityLock();

					}
					ImageButton sendButton = (ImageButton) screen
							.findViewById(com.jaldator.nagtelapp.R.id.sendButton);

					// Only calls with video enabled change the send icon; otherwise the icon and
					// videoSending keep their earlier values.
					if (info.videoEnabled && info.sendingVideo)
					{
						screen.videoSending = true;
						sendButton
								.setImageResource(com.jaldator.nagtelapp.R.drawable.sending);

					} else if (info.videoEnabled && !info.sendingVideo)
					{

						screen.videoSending = false;
						sendButton
								.setImageResource(com.jaldator.nagtelapp.R.drawable.sendvideo);
					}
					// With more than one call, isEchoEnabled false shows merge and the swap
					// cluster; true shows split and the outgoing cluster instead.
					if (screen.engine.getCallControl().getCallInfos().size() > 1)
					{
						screen.placeholderView.setVisibility(View.GONE);
						screen.hideMenuCluster.setVisibility(View.GONE);
						if (!(screen.engine.getCallControl().isEchoEnabled()))
						{
							screen.mergeButton.setVisibility(View.VISIBLE);
							screen.splitButton.setVisibility(View.GONE);
							screen.outgoingCluster.setVisibility(View.GONE);
							screen.swapCluster.setVisibility(View.VISIBLE);

						} else
						{
							screen.mergeButton.setVisibility(View.GONE);
							screen.splitButton.setVisibility(View.VISIBLE);
							screen.outgoingCluster.setVisibility(View.VISIBLE);
							screen.swapCluster.setVisibility(View.GONE);
						}
						screen.addButton.setVisibility(View.GONE);

						screen.buttonCluster.setVisibility(View.VISIBLE);
						if (!screen.buttonsVisible)
						{
							screen.flipButtonCluster(0.0f, -90.0f, false);
							// Always sets true, since the guard only enters when buttonsVisible
							// was false.
							screen.buttonsVisible =
									!screen.buttonsVisible ? true : false;
						}
					} else
					{
						if (screen.placeholderView != null)
							screen.placeholderView.setVisibility(View.GONE);
						screen.outgoingCluster.setVisibility(View.VISIBLE);
						screen.swapCluster.setVisibility(View.GONE);
						screen.mergeButton.setVisibility(View.GONE);
						screen.splitButton.setVisibility(View.GONE);
						screen.addButton.setVisibility(View.VISIBLE);
						screen.buttonCluster.setVisibility(View.VISIBLE);
						if (!screen.buttonsVisible)
						{
							screen.flipButtonCluster(0.0f, -90.0f, false);
							screen.buttonsVisible =
									!screen.buttonsVisible ? true : false;
						}

					}
				} else if (info.callState == CallState.LOCALHOLD)
				{
					// Local hold and INACTIVE do the same work: hold selected, record time hidden,
					// top panel dimmed to translucent black, video off and polling stopped.
					info.showRecord = true;
					info.showDetail = false;
					if (callId == primaryCallId)
					{
						ImageButton button = (ImageButton) screen
								.findViewById(com.jaldator.nagtelapp.R.id.hold1);
						button.setSelected(true);
						View layout = screen
								.findViewById(com.jaldator.nagtelapp.R.id.toppanel);
						screen.recordTimeView.setVisibility(View.GONE);
						layout.setBackgroundColor(0x70000000);
						screen.videoControls.setVisibility(View.GONE);
						screen.engine.getCallControl().stopPollTimer();
					}

				} else if (info.callState == CallState.REMOTEHOLD)
				{
					// Remote hold differs from local hold: the hold button is deselected and the
					// panel is not dimmed.
					info.showRecord = true;
					info.showDetail = false;
					if (callId == primaryCallId)
					{
						ImageButton button = (ImageButton) screen
								.findViewById(com.jaldator.nagtelapp.R.id.hold1);
						button.setSelected(false);
						screen.videoControls.setVisibility(View.GONE);
						screen.engine.getCallControl().stopPollTimer();
					}
				} else if (info.callState == CallState.INACTIVE)
				{
					info.showRecord = true;
					info.showDetail = false;
					if (callId == primaryCallId)
					{
						ImageButton button = (ImageButton) screen
								.findViewById(com.jaldator.nagtelapp.R.id.hold1);
						button.setSelected(true);
						View layout = screen
								.findViewById(com.jaldator.nagtelapp.R.id.toppanel);
						screen.recordTimeView.setVisibility(View.GONE);
						layout.setBackgroundColor(0x70000000);
						screen.videoControls.setVisibility(View.GONE);
						screen.engine.getCallControl().stopPollTimer();
					}

				} else if (info.callState == CallState.CALL_ENDED)
				{

					// An ended call gets urgent audio priority, drops video and echo, and with
					// other calls present the layout follows the primary call's state.
					Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
					screen.videoContainer.setVisibility(View.VISIBLE);
					screen.videoControls.setVisibility(View.GONE);
					screen.engine.getCallControl().stopPollTimer();
					info.showRecord = false;
					info.showDetail = false;
					screen.engine.getCallControl().setEchoEnabled(false);
					if (screen.engine.getCallControl().getCallInfos().size() > 1)
					{
						screen.swapCluster.setVisibility(View.GONE);
						screen.mergeButton.setVisibility(View.GONE);
						screen.splitButton.setVisibility(View.GONE);
						screen.addButton.setVisibility(View.VISIBLE);
						screen.hideCluster(screen.findViewById(com.jaldator.nagtelapp.R.id.btnCluster));
						screen.dtmfPanel.setVisibility(View.GONE);
						// Primary incoming shows the placeholder, primary calling shows the
						// outgoing cluster, any other primary state shows full controls and its
						// contact photo.
						if ((primaryCallInfo != null)
								&& (primaryCallInfo.callState == CallState.INCOMINGCALL))
						{
							// show placeholder for incoming call(s)
							screen.placeholderView.setVisibility(View.VISIBLE);
							screen.outgoingCluster.setVisibility(View.GONE);
							screen.buttonCluster.setVisibility(View.GONE);

						}
						else if ((primaryCallInfo != null) && (primaryCallInfo.callState == CallState.CALLING)){
							screen.placeholderView.setVisibility(View.GONE);
							screen.outgoingCluster.setVisibility(View.VISIBLE);

						} else if (primaryCallInfo != null)
						{

							screen.placeholderView.setVisibility(View.GONE);
							screen.outgoingCluster.setVisibility(View.VISIBLE);
							screen.buttonCluster.setVisibility(View.VISIBLE);
							screen.showContactPhoto(primaryCallInfo.contactId);

						}

						// The flip is skipped when the primary call is incoming or calling;
						// otherwise flipActiveCluster runs if buttons are visible, else
						// flipButtonCluster runs and marks them visible.
						if ((primaryCallInfo == null)
								|| ((primaryCallInfo.callState != CallState.INCOMINGCALL) && primaryCallInfo.callState != CallState.CALLING))
						{

							if (screen.buttonsVisible)
							{
								screen.flipActiveCluster(0.0f, 90.0f, false);
							} else
							{
								screen.flipButtonCluster(0.0f, -90.0f, false);
								screen.buttonsVisible =
										!screen.buttonsVisible ? true : false;
							}

						}

					}
				}
				if (callId == primaryCallId)
				{
					ImageButton button = (ImageButton) screen
							.findViewById(com.jaldator.nagtelapp.R.id.muteButton);

					// The mute button mirrors CallControl's mute flag, not a per-call value.
					if (screen.engine.getCallControl().isMuted())
						button.setSelected(true);
					else
						button.setSelected(false);
					screen.calledPartyView.setText(info.numberText);
					// sipStatusCode -1, as set for new calls, shows the status text.
					// Otherwise sipStatusText is shown, falling back to statusText when it is null or
					// empty.
					if (info.sipStatusCode == -1)
					{
						new StringBuilder(" code = -1 -> state string = ")
								.append(info.statusText);
						textView.setText(info.statusText);
					} else
					{
						new StringBuilder(" Response code ").append(
								info.sipStatusText);
						if ((info.sipStatusText == null)
								|| (info.sipStatusText.equals("")))
						{
							textView.setText(info.statusText);
						} else
						{
							textView.setText(info.sipStatusText);
						}
					}

					// The status line needs both codecs non-null. "UNKNOWN" in both shows just
					// "UNKNOWN". An unknown receive codec gives the send codec and its number, and
					// any other case the receive codec and its number, e.g. "A" and 8 give "A/8".
					if ((info.receiveCodec != null) && (info.sendCodec != null))
					{
						if (info.receiveCodec.equals("UNKNOWN")
								&& info.sendCodec.equals("UNKNOWN"))
						{
							screen.statusView.setText(info.receiveCodec);
						} else if (info.receiveCodec.equals("UNKNOWN"))
						{
							screen.statusView.setText(info.sendCodec + "/"
									+ info.sendCodecNumber);
						} else if (info.sendCodec.equals("UNKNOWN"))
						{
							screen.statusView.setText(info.receiveCodec + "/"
									+ info.receiveCodecNumber);
						} else
						{
							screen.statusView.setText(info.receiveCodec + "/"
									+ info.receiveCodecNumber);
						}
					}
				}

			} else
			{
				// With no info the screen only slides out when the caller asked for it.
				if (dismissOnNull)
				{
					Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
					screen.slideOutPanels();
				}

			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			// The waiting thread is woken, and the priority restored, even when a redraw fails.
			synchronized (screen.waitLock)
			{
				screen.waitLock.notify();
				Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
			}
		}

	}

}
