package javax.microedition.lcdui;

/**
 * A set of elements, each a string with an optional image, of which the user selects.
 */
public interface Choice {
	int EXCLUSIVE = 1;
	int MULTIPLE = 2;
	int IMPLICIT = 3;
	int POPUP = 4;

	int TEXT_WRAP_DEFAULT = 0;
	int TEXT_WRAP_ON = 1;
	int TEXT_WRAP_OFF = 2;
}
