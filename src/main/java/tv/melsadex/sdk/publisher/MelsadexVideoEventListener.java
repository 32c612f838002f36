package tv.melsadex.sdk.publisher;

import tv.melsadex.utils.MelsadexError;

/**
 * Callbacks for the deprecated MelsadexVideo, passed through MelsadexVideoBuilder.eventListener. Every
 * method is abstract, so an implementation must define all of them, including the events it
 * ignores. Lifecycle and user events mostly come as will/did pairs. Failure and missing-slot cases
 * arrive through their own methods: melsadexVideoDidFailLoading carries a MelsadexError, while
 * melsadexVideoNoSlotAvailable carries nothing.
 */
@Deprecated
public interface MelsadexVideoEventListener {

	//////////////////////////////////////////////////////////////////////////////
	//																			//
	// Video lifecycle events													//
	//																			//
	//////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * Video will load (ie. Loading of metadata + cover picture, prepare to display)
	 */
	public void melsadexVideoWillLoad();
	
	/**
	 * Video did load (ie. Loading of metadata + cover picture, displayed)
	 */
	public void melsadexVideoDidLoad();
	
	/**
	 * Called when the component fails to load due to an error
	 * 
	 * @param melsadexError A MelsadexError object representation
	 * @see tv.melsadex.utils.MelsadexError
	 */
	public void melsadexVideoDidFailLoading(MelsadexError melsadexError);
	
	/**
	 * Video component will start	
	 */
	public void melsadexVideoWillStart();
	
	/**
	 * Video component did start
	 */
	public void melsadexVideoDidStart();
	
	/**
	 * Video component will stop
	 */
	public void melsadexVideoWillStop();
	
	/**
	 * Video component did stop
	 */
	public void melsadexVideoDidStop();
	
	/**
	 * Called when all components are resumed
	 */
	public void melsadexVideoDidResume();
	
	/**
	 * Called when all components are paused
	 */
	public void melsadexVideoDidPause();
	
	/**
	 * Video component did clean
	 */
	public void melsadexVideoDidClean();
	
	/**
	 * Video component did mute
	 */
	public void melsadexVideoDidMute();
	
	/**
	 * Video component did unmute
	 */
	public void melsadexVideoDidUnmute();
	
	//////////////////////////////////////////////////////////////////////////////
	//																			//
	// 'User' events															//
	//																			//
	//////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * Video container is expanding
	 */
	public void melsadexVideoWillExpand();
	
	
	/**
	 * Video container did expand
	 */
	public void melsadexVideoDidExpand();
	
	
	/**
	 * Video container will collapse
	 */
	public void melsadexVideoWillCollapse();
	
	
	/**
	 * Video container did collapse
	 */
	public void melsadexVideoDidCollapse();
	
	
	/**
	 * Called when Video will take over the screen (webview)
	 */
	public void melsadexVideoWillTakerOverFullScreen();
	
	
	/**
	 * Called when Video dismisses internal melsadex webview
	 */
	public void melsadexVideoWillDismissFullscreen();
	
	
	/**
	 * Called when Video take overs the screen (webview)
	 */
	public void melsadexVideoDidTakeOverFullScreen();
	
	
	/**
	 * Called when Video dismissed internal melsadex webView
	 */
	public void melsadexVideoDidDismissFullscreen();
	
	
	/**
	 * Called when an interaction event should open the Browser app
	 */
	public void melsadexVideoDidOpenInternalBrowser();
	
	
	/**
	 * Called when an event that normally should open the Browser just close the current modal
	 * and don't open the Browser app
	 */
	public void melsadexVideoDidClickBrowserClose();

	
	/**
	 * Called when the skip button is shown
	 */
	public void melsadexVideoSkipButtonDidShow();
	
	
	/**
	 * Called when the skip button has been tapped
	 */
	public void melsadexVideoSkipButtonTapped();
	
	/**
	 * Called when Ad Loading Failed (in case of no slot for now)
	 */
	public void melsadexVideoNoSlotAvailable();
}
