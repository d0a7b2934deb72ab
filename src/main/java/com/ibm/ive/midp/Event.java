package com.ibm.ive.midp;

/**
 * Mutable event record. Device reuses one instance for every dispatch and sets only the fields the
 * type uses, so the other fields keep older values.
 */
public class Event {
	
 	public static final int KEY_PRESSED	   	= 0;// int: key code
 	public static final int KEY_RELEASED   	= 1;// int: key code
 	public static final int KEY_REPEATED   	= 2;// int: key code
 	public static final int POINTER_PRESSED   	= 3;// int: x coordinate, int: y coordinate
 	public static final int POINTER_RELEASED  	= 4;// int: x coordinate, int: y coordinate
 	public static final int POINTER_DRAGGED  	= 5;// int: x coordinate, int: y coordinate
 	public static final int MENU_OPENING  	= 6;// no args
 	public static final int MENU_CLOSING  	= 7;// no args
 	public static final int MENU_SELECTED  	= 8;// int: selectionIndex
 	public static final int WINDOW_ACTIVATE  	= 9;// void* : window
 	public static final int WINDOW_DEACTIVATE  = 10;// void* : window
 	public static final int WINDOW_OBSCURED =11; // void* : window
  	
	public int fType;
	public int fX;
	public int fY;
	public int fKeyCode;
	public int fSelectionIndex;
	public int fHandle;
	
	public Event (int eventType) {
		fType = eventType;
	}
	
	public Event (int eventType, int x, int y) {
		fType = eventType;
		fX = x;
		fY = y;
	}

	public Event (int eventType, int eventKeyCode) {
		fType = eventType;
		fKeyCode = eventKeyCode;
	}
}
