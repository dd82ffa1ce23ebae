/*
 * One media bucket's images, its display name and a count that grows with each image added.
 */
package com.brivofen.loreley.imgutl.imgloader2;

import java.util.ArrayList;

public final class FolderInfo {
	public ArrayList<ImageItem> images;
	public String name;
	public int count = 0;
}
