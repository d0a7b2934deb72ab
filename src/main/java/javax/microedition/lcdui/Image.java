package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

/**
 * Build images for presentation.
 */
public class Image {

	
	/*
	 * The handle to the underlying bitmap.
	 */
	int fHandle;
	
	/*
	 * The width of the image.
	 */
	int fWidth;
	
	/*
	 * The height of the image.
	 */
	int fHeight;
	
	/*
	 * The depth of the image (ie, the number
	 * of bits/pixel.
	 */
	int fDepth;
	 
	/*
	 * An indicator that this image is mutable.
	 */
	boolean fMutable = false;
	
	/*
	 * The bitmap window for a mutable image.
	 */
	int fBitmapWindow;
	
	/* 
	 * The cached bitmap handle.
	 */
	
	int fCachedHandle;
	
	/*
	 * The handle to the native storage area used
	 * for a decoded image.
	 */
	int fStorageMemory = 0;
	
	/*
	 * An indicator whether or not the handle must be recycled
	 * when being disposed of. This is false when the image
	 * uses a Palm bitmap resource that was not converted.
	 */
	boolean fDisposeOfHandle = true;
	
	/*
	 * The registered images, disposed of by disposeAll().
	 */
	static FastVector gReferenceCache = new FastVector(20);
	
	/* 
	 * The location in memory where the decompressed images
	 * are allocated.
	 */
	
	static int gStorageMemoryData = initializeStorageMemory();

    /**
     * The storage area returned here is passed to every convertImage and freeStorageMemory call
     * and is closed by shutdownStorageMemory in disposeAll.
     */
    static native int initializeStorageMemory();
	static native int freeStorageMemory(int data, int storage);
	static native void shutdownStorageMemory(int data);
	
	/*
	 * Create a copy of an existing image and perform a transformation on its contents.
	 */
	native void transform(Image sourceImage, int x, int y, int width, int height, 
	                                                       int transform, boolean highResolution, int[] handles);
	
	/*
	 * Create a copy of an immutable image.
	 */
	native void copy(int bitmapHandle, int[] handles);
	
	/*
	 * Get an image's current depth (ie, # of bits/pixel).
	 */
	static native int getBitmapDepth(int bitmapHandle);
	
	/*
	 * Get an image's current width.
	 */
	static native int getBitmapWidth(int bitmapHandle, boolean highResolution);
	
	/*
	 * Get an image's current height.
	 */
	static native int getBitmapHeight(int bitmapHandle, boolean highResolution);
	
	/*
	 * Get an image's bitmap handle from a window.
	 */
	static native int getBitmapFromWindow(int screenHandle);
	
	/*
	 * Delete an image's bitmap.
	 */
	static native int disposeBitmap(int bitmapHandle);
	
	/*
	 * Delete an image's screen window.
	 */
	static native int disposeBitmapWindow(int bitmapHandle);
	
	/*
	 * Create a bitmap window.
	 */
	static native int createBitmapWindow(int width, int height, int depth, int density, boolean highResolution,
	     int[] handles);

    /*
     * Copy a bitmap to the view buffer.
     */
	static native int drawBitmap(int destHandle, int srcHandle, int rowBytes);
	
	/* 
	 * Convert a standard image to V3 format.
	 */
	static native int convertToV3Image(int bitmapHandle, int density);
	
	/*
	 * Create a bitmap from an array of RGB's.
	 */
	native static void createBitmapFromRGBs(int[] rgbData, int width, int height,
	                                    int depth, int density, boolean hasAlpha, int[] handles);
	
	/*
	 * Copy a bitmap region to a RGB array.
	 */
	native static void getRGBs(int[] rgbData, int offset, int scanLength, int x, int y,
	                                            int width, int height, int bitmapHandle, boolean highResolution);
				
	/*
	 * Decode encoded image data into a bitmap; answers 0 on success.
	 */
	static native int convertImage(int storage, byte[] imageData, int offset, int length,
	                               int density, int[] handles) throws IOException;

    /*
	 * Package-private constructor.
     */
	Image() {
	}
	/*
	 * Internal constructor to facilitate creation of mutable images.
	 */
	Image (Image image, int x, int y, int width, int height, int transform) {
		/*
		 * x,y, width, height for cropping. transform for orientation
		 */
		int []handles = new int[2];
		transform(image, x, y, width, height, transform, Device.gHighResolution, handles);
		// A zero first handle means the native side could not allocate a bitmap. When a second
		// handle comes back, it becomes the drawing handle and the first is kept in fCachedHandle,
		// so dispose releases both.
		if (handles[0] == 0) {
		  throw new OutOfMemoryError(MsgDrawnPalm.getString("Image.UnableToAllocateImageError"));
		} else {
		  if (handles[1] != 0) {
		    fHandle = handles[1];
		    fCachedHandle = handles[0];
		  } else {
		    fHandle = handles[0];
		  }
		  // Dimensions are read back from the resulting bitmap rather than taken from width and
		  // height.
		  fDepth = getBitmapDepth(fHandle);
		  fWidth = getBitmapWidth(fHandle, Device.gHighResolution);
		  fHeight = getBitmapHeight(fHandle, Device.gHighResolution);
		  fMutable = true;
		}
	}
	/*
	 * Internal constructor to facilitate creating an image from a byte []
	 */
	Image(byte[] imageData) {
		this(imageData, 0, imageData.length);
	}
	
    /*
     * Construct a new Image from an encoded byte stream or a Palm resource reference.
     */
    Image(byte[] imageData, int offset, int length) {
        // Only data longer than four bytes is checked for the "Palm" tag, so the four tag reads
        // stay inside the given length.
        if ((length > 4) && isNativeImage(imageData, offset)) {
            // Refers to a Palm bitmap resource
            createNativeImageFromData(imageData, offset);
        } else {
            // Any failure is reported as IllegalArgumentException without a message. This covers a
            // nonzero result and any exception from the decoder.
            try {
                int[] handles = new int[2];
                // On success handles[0] holds the bitmap and handles[1] the storage block it lives
                // in. The block is kept so dispose can hand it back to freeStorageMemory.
                int value = convertImage(gStorageMemoryData, imageData, offset, length,
                        Device.getDisplayDensity(), handles);
                if (value == 0) {
                    fHandle = handles[0];
                    fStorageMemory = handles[1];
                    fDepth = getBitmapDepth(fHandle);
                    fWidth = getBitmapWidth(fHandle, Device.gHighResolution);
                    fHeight = getBitmapHeight(fHandle, Device.gHighResolution);
                } else {
                    throw new IllegalArgumentException();
                }
            } catch (Exception e) {
                throw new IllegalArgumentException();
            }
        }
    }

    /*
	 * Internal constructor to facilitate creation of mutable images.
	 */
	Image(int width, int height) {
		/*
		 * Create a mutable image backed by a bitmap window.
		 */
		int []handles = new int[2];
		// The window takes the display's colour depth and density. Its size is the requested one,
		// not read back from the bitmap.
		fBitmapWindow = createBitmapWindow(width, height, Device.gColorDepth, Device.gDisplayDensity,
		                                                            Device.gHighResolution, handles);
		if (fBitmapWindow == 0) {
		  throw new OutOfMemoryError(MsgDrawnPalm.getString("Image.UnableToAllocateImageError"));

		} else {
		  if (handles[1] != 0) {
		    fHandle = handles[1];
		    fCachedHandle = handles[0];
		  } else {
		    fHandle = handles[0];
		  }
		  fDepth = getBitmapDepth(fHandle);
		  fWidth = width;
		  fHeight = height;
		  fMutable = true;
		}
	}
	/*
	 * Internal constructor to facilitate creation of immutable images.
	 */
	Image(Image image){
		int[] handles = new int[2];
		// Only the bitmap is copied, and the result keeps the default fMutable of false. This is
		// how createImage(Image) yields an immutable copy of a mutable image.
		copy(image.fHandle, handles);
		if (handles[0] == 0) {
		  throw new OutOfMemoryError(MsgDrawnPalm.getString("Image.UnableToAllocateImageError"));
		} else {
		  if (handles[1] != 0) {
		    fCachedHandle = handles[0];
		    fHandle = handles[1];
		  } else {
		    fHandle = handles[0];
		  }
		  fWidth = image.fWidth;
		  fHeight = image.fHeight;
		  fDepth = getBitmapDepth(fHandle);
		}
	}
	
	/*
	 * Internal constructor to create an image from an array of RGB values.
	 */
	/*package*/ Image(int[] rgbData, int width, int height, boolean processAlpha){
	  int[] handles = new int[2];
	  createBitmapFromRGBs(rgbData, width, height, Device.gColorDepth, Device.getDisplayDensity(), processAlpha, handles);
	  // Same two-handle rule as the other constructors.
	  if (handles[1] != 0) {
	    fCachedHandle = handles[0];
	    fHandle = handles[1];
	  } else {
	    fHandle = handles[0];
	  }
	  fWidth = width;
	  fHeight = height;
	  fDepth = getBitmapDepth(fHandle);
	}
	
	/**
	 * The stream is read to its end, whatever available() reports.
	 */
	static byte[] getByteArray(InputStream inputStream) throws IOException {
	  ByteArrayOutputStream byteArray = new ByteArrayOutputStream(inputStream.available());
	  byte[] buffer = new byte[1024];
	  int size;
	  while ((size = inputStream.read(buffer, 0, buffer.length)) != -1)
	    byteArray.write(buffer, 0, size);
	  return byteArray.toByteArray();
	}
	
 /**
  * Create an image from a byte array
  *
  * @param imageData a byte array containing image data
  * @param imageOffset the offset in the array at which the data begins
  * @param imageLength the number of bytes making up the image
  * @return the new immutable image object
  * @exception ArrayIndexOutOfBoundsException if the value passed for imageOffset or imageLength is negative or if (imageOffset+imageLength) is greater than the length of the imageData array
  * @exception IllegalArgumentException if the given bytes don't result in a valid image
  */
	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		  // Every creation path holds Device.gLibraryLock while it touches native bitmaps and the
		  // registry.
		  synchronized(Device.gLibraryLock) {
		    disposeUnreferencedImages();
		  // Offset and length must be non-negative and end inside the array. A null array fails
		  // here with NullPointerException.
		  if ((imageOffset < 0) || (imageLength < 0) || ((imageOffset + imageLength) > imageData.length)) {
		    throw new java.lang.ArrayIndexOutOfBoundsException();
		  } else {
		    Image newImage = new Image(imageData, imageOffset, imageLength);
		    register(newImage);
		    return newImage;
		  }
		}
	}
	
 /**
  * Creates a new empty mutable image.
  *
  * @param width the width of the new image
  * @param height the height of the new image
  *
  * @return the new mutable image object
  *
  * @exception IllegalArgumentException if the value passed for width or height is zero or negative
  */
	public static Image createImage(int width, int height) {
		// Zero or negative sizes are rejected before the lock is taken and before any native
		// allocation.
		if ((width > 0) && (height > 0)) {
	      synchronized(Device.gLibraryLock) {
	        disposeUnreferencedImages();
		    Image newImage = new Image(width, height);
		    register(newImage);
		    return newImage;
	    }
		} else
			throw new IllegalArgumentException();
	}
	
 /**
  * Create an immutable image from decoded image data obtained from the named resource.
  *
  * @param name the name of the resource containing image data. A leading "/" is added if 'name' doesn't begin with one.
  * @return the new immutable image object
  * @exception NullPointerException if name is null
  * @exception IOException if name specifies a non-existent resource, or if the resource data can't be read or does not result in a valid image
  */
public static Image createImage(String name) throws IOException {
	if (name == null)
	  throw new NullPointerException();
	// Class.getResourceAsStream resolves a name without a leading slash relative to the class's
	// package, here javax.microedition.lcdui through Image.class. The slash makes the name
	// absolute, so "icon.png" becomes "/icon.png".
	if (!name.startsWith("/"))
	  name = new StringBuffer("/").append(name).toString();
	InputStream inputStream = Image.class.getResourceAsStream(name);
	if (inputStream == null)
	  throw new IOException(new StringBuffer(String.valueOf(MsgDrawnPalm.getString("Image.ResourceNotFoundError"))).append(name).toString());
	synchronized(Device.gLibraryLock) {
	  disposeUnreferencedImages();
	  Image newImage = null;
	  // Any read or decode failure reaches the caller as IOException carrying the original
	  // message. This includes the IllegalArgumentException from the constructor.
	  try {
		byte[] byteArray = getByteArray(inputStream);
		newImage = new Image(byteArray);
	  } catch (Exception e) {
		  throw new IOException(e.getMessage());
	  } finally {
	    inputStream.close();
	  }
	  register(newImage);
	  return newImage;
  }
}
 /**
  * Creates an immutable image from the specified image. This method is most often used to create an immutable image from a mutable one.
  * If the image passed in is immutable, this method returns the original object passed in; there is no need to duplicate immutable objects.
  *
  * @param image an Image object
  * @return the new immutable image object with the same visual appearance
  * @exception NullPointerException if image is null
  */
public static Image createImage(Image image) {
	if (image == null)
	  throw new NullPointerException();
	// Immutable images are returned as they are, without a copy or a new registration.
	if (!image.isMutable())
	  return image;
	else {
		synchronized(Device.gLibraryLock) {
	    disposeUnreferencedImages();
	    Image newImage = new Image(image);
	    register(newImage);
	    return newImage;
	  }
  }
}
 /**
  * Gets a Graphics object which can be used to draw on this Image. This method must only be called for mutable Images.
  *
  * @return the Graphics object to be used for rendering onto this Image
  * @exception IllegalStateException if the Image is immutable
  */
public Graphics getGraphics(){
	// Each call answers a new Graphics on this image.
	if (!isMutable())
	  throw new IllegalStateException();
	else
	  return new GraphicsThreadsafe(this);
}
 /**
  * Gets the height of this image.
  *
  * @return the height of the image in pixels
  */
public int getHeight() {

	return fHeight;
}
 int getLayoutHeight() {
     // In high resolution the pixel height is divided by the density multiplier, so 64 pixels with
     // a multiplier of 2 lay out as 32.
     return (Device.gHighResolution ? (fHeight / Device.gDensityMultiplier) : fHeight);
 }
   /**
  * Gets the width of this image.
  *
  * @return the width of the image in pixels
  */
public int getWidth() {

	return fWidth;
}
 int getLayoutWidth() {
	// In high resolution the width is divided by the density multiplier, as the height is.
	return (Device.gHighResolution ? fWidth / Device.gDensityMultiplier : fWidth);	
 }
/**
 * True when the Graphics handle is this image's bitmap window.
 */
boolean hasSameDestination(Graphics graphics) {
	if (graphics.fHandle == fBitmapWindow)
	  return true;
	else
	  return false;
}
 /**
  * Checks to see if the image is mutable.
  *
  * @return whether the image may be modified
  */
public boolean isMutable() {
	
	return fMutable;
}
/**
 * Answers whether this image has been disposed of.
 */
boolean isDisposed() {
	if (fHandle == 0)
	  return true;
	else
	  return false;
}
/**
 * Handles are released and zeroed under the image's own monitor, so isDisposed answers true
 * afterwards.
 */
void dispose() {
	synchronized(this) {
	  dispose(fHandle, fCachedHandle, fBitmapWindow, fStorageMemory, fDisposeOfHandle);
	  fBitmapWindow = 0;
	  fCachedHandle = 0;
	  fStorageMemory = -1;
	  fHandle = 0;
	}
}
/**
 * Each resource is released only when nonzero. A handle with disposeOfHandle false belongs to a
 * Palm resource and is left alone.
 */
static void dispose(int handle, int cachedHandle, int bitmapWindow, int storageMemory, boolean disposeOfHandle) {
	if (bitmapWindow != 0) {
	  disposeBitmapWindow(bitmapWindow);
	}
	if (cachedHandle != 0) {
	  disposeBitmap(cachedHandle);
	}
	if (handle != 0 && disposeOfHandle) {
	  disposeBitmap(handle);
	}
	// Storage blocks go back through the shared storage area, so this has to run before
	// shutdownStorageMemory.
	if (storageMemory != 0) {
      freeStorageMemory(gStorageMemoryData, storageMemory);
	}
}

static void disposeUnreferencedImages() {
}
/**
 * Determine if a byte stream is a Palm image. 
 */
static boolean isNativeImage(byte[] imageData, int offset) {
    /*
     * If the next 4 bytes contain the string "Palm"
     */
	if (imageData[offset++] != 'P')
	  return false;
	if (imageData[offset++] != 'a')
	  return false;
	if (imageData[offset++] != 'l')
	  return false;
	if (imageData[offset++] != 'm')
	  return false;
    else
      return true;
}
/*
 * Access to Palm resources.
 */
native int getPalmResource(int type, int id);
native int lockMemHandle(int resource);
native int unlockMemHandle(int resource);
native void releasePalmResource(int resource);
/*
 * Construct a new Image from a Palm resource.
 */
void createNativeImageFromData(byte[] imageData, int offset) {
    // The two bytes after the tag form a big-endian resource id, so 0x01, 0x2C gives 300.
    int id = (imageData[offset + 4] << 8) + (imageData[offset + 5] & 0x00FF);
    int palmResource = getPalmResource(1415736688, id);
    if (palmResource == 0) {
      throw new NoSuchElementException(new StringBuffer(String.valueOf(MsgDrawnPalm.getString("Image.PalmResourceNotFoundError"))).append(id).toString());
    } else {
      fHandle = lockMemHandle(palmResource);
      // convertToV3Image answers 0 when it did not convert. The locked resource handle is then
      // used directly, so the resource stays locked, and fDisposeOfHandle is cleared so dispose
      // does not free it.
      int tempHandle = convertToV3Image(fHandle, Device.getDisplayDensity());
      if (tempHandle != 0) {
        unlockMemHandle(palmResource);
        releasePalmResource(palmResource);
		fHandle = tempHandle;
	  } else {
		fDisposeOfHandle = false;
	  }
	  fWidth = getBitmapWidth(fHandle, Device.gHighResolution);
	  fHeight = getBitmapHeight(fHandle, Device.gHighResolution);
	  fDepth = getBitmapDepth(fHandle);
    }
}
/**
 * Every created image is recorded here so disposeAll can release its native resources.
 */
synchronized static void register(Image image) {

	gReferenceCache.addElement(image);
}
static void disposeAll() {

	FastVector imageCopy = gReferenceCache.clone();
	int length = imageCopy.size();
	for (int i = 0; i < length; i++) 
	  ((Image)gReferenceCache.elementAt(i)).dispose();
    // Storage is shut down only after each registered image has returned its storage block.
    Image.shutdownStorageMemory(Image.gStorageMemoryData);
}
}
