/*
 * Serializable holder for an image's name, MIME type, path and URI strings.
 */
package co.jalrizo.corelib;

import java.io.Serializable;

public class ImageInfo implements Serializable
{
	static final long serialVersionUID = -144174766625040264L;
	
	public String name;
	public String mimeType;
	public String path;
	public String uri;
}
