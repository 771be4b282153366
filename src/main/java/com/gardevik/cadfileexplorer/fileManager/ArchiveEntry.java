/*
 * Holds one archive member's name, path, state, size and modification time in public fields with
 * plain accessors, and orders members by name ignoring case, so sorting a list of them gives
 * alphabetical order.
 */
package com.gardevik.cadfileexplorer.fileManager;

public final class ArchiveEntry implements Comparable
{
	public String name;
	public String path;
	public int state;
	public long size;
	public int modifiedTime;
	
    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }
    
    public final void setSize(long size) {
        this.size = size;
    }

    public final void setName(String name) {
        this.name = name;
    }
    
    public final long getSize() {
        return this.size;
    }

    public final void setModifiedTime(int modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public final void setPath(String path) {
        this.path = path;
    }
    
    public final String getName() {
        return this.name;
    }

    @Override
    public final int compareTo(Object another) {
        // The cast throws ClassCastException for anything that is not an ArchiveEntry, and a null
        // name on this side is rejected with IllegalArgumentException before comparing.
        ArchiveEntry other = (ArchiveEntry)another;
        if (this.name == null) {
            throw new IllegalArgumentException();
        }
        return this.name.compareToIgnoreCase(other.name);
    }
    
    public final String getPath() {
        return this.path;
    }
}
