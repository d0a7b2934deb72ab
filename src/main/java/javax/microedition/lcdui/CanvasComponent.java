package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * Component that forwards pointer events to a Canvas.
 */
class CanvasComponent extends DisplayableComponent {
    
    /**
     * Constructor for the CanvasComponent object
     */
    public CanvasComponent(CanvasPeer peer) {
        super(peer);
        // The peer's displayable must be a Canvas, or this cast throws.
        fCanvas = (Canvas) peer.fDisplayable;
    }
    
    /**
     * Gets the minimumWidth attribute of the CanvasComponent object
     * 
     * @return The minimumWidth value
     */
    int getMinimumWidth(){
        // A zero minimum size lets the canvas take whatever space its layout gives it.
        return 0;
    }
    
    /**
     * Gets the minimumHeight attribute of the CanvasComponent object
     * 
     * @return The minimumHeight value
     */
    int getMinimumHeight(){
        return 0;
    }
    
    /**
     * Gets the showsFocus attribute of the CanvasComponent object
     * 
     * @return The showsFocus value
     */
    boolean getShowsFocus(){
        return false;
    }
    
    // The Canvas paints itself.
    void paint(Graphics g){
    }
    
    // Scales the position on high resolution devices and passes it to the Canvas.
    void pointerDragged(int px, int py){
        // On high resolution devices, coordinates are multiplied into the Canvas's space; with a
        // multiplier of 2, (10,15) becomes (20,30).
        if (Device.gHighResolution) {
            px *= Device.gDensityMultiplier;
            py *= Device.gDensityMultiplier;
        }
        // Exceptions from application handlers are printed rather than passed to the event loop.
        try {
            fCanvas.pointerDragged(px, py);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Scales the position on high resolution devices and passes it to the Canvas.
    void pointerPressed(int px, int py){
        if (Device.gHighResolution) {
            px *= Device.gDensityMultiplier;
            py *= Device.gDensityMultiplier;
        }
        try {
            fCanvas.pointerPressed(px, py);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Scales the position on high resolution devices and passes it to the Canvas.
    void pointerReleased(int px, int py){
        if (Device.gHighResolution) {
            px *= Device.gDensityMultiplier;
            py *= Device.gDensityMultiplier;
        }
        try {
            fCanvas.pointerReleased(px, py);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Always accepts traversal.
    boolean traverse(int direction, int frameWidth, int frameHeight, int[] visRect_inout, int rootX, int rootY){
        // This never consumes a traversal step and leaves visRect_inout unchanged.
        return true;
    }
    
    /**
     * Stores a reference to the Canvas object.
     */
    Canvas fCanvas;
}
