package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

// Peer for an Alert; lays out the alert's image and text like a form.
class AlertPeer
	extends FormPeer {
	public AlertPeer(
		Display display,
		Alert alert,
		int vx,
		int vy,
		int vWidth,
		int vHeight) {
		super(display, alert, vx, vy, vWidth, vHeight);
	}

	void setInitialFocus() {
	};

	// Alerts do not use their items vector to store programmer added items.
	FastVector getItems() {
		// These are the alert's fixed image and text items.
		return ((Alert) fDisplayable).fItems;
	}

	// Use this space to set the alert to content modal mode if the form does
	// not fit. This breaks logical encapsulation.
	void layoutContents() {
		// Modality is decided only after layout: the alert becomes content modal when the laid-out
		// height exceeds the visible content height.
		super.layoutContents();
		((Alert) fDisplayable).setContentModal(
			fLayoutHeight > fContentBounds.height);
	}

	// So that this property can be filled in by internat.
	static String getDismissLabel() {
		return MsgDrawnCommon.getString("AlertPeer.DismissLabel");
	}

	public void scrollSelectedItemIntoView() {
	}

}
