package com.gardevik.cadfileexplorer.fileManager;

/**
 * Ordering is by name, case-insensitive.
 */
public final class FileItem2 implements Comparable
{
	public String name;
	public String path;
	public int state;
	public long time;
	public int type;
	
    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }
    
    public final void setTime(long time) {
        this.time = time;
    }

    public final void setName(String name) {
        this.name = name;
    }
    
    public final long getTime() {
        return this.time;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setPath(String path) {
        this.path = path;
    }
    
    public final String getName() {
        return this.name;
    }

    @Override
    public final int compareTo(Object another) {
        FileItem2 other = (FileItem2)another;
        if (this.name == null) {
            throw new IllegalArgumentException();
        }
        return this.name.compareToIgnoreCase(other.name);
    }
    
    public final String getPath() {
        return this.path;
    }
}
