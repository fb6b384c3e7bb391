/*
 * File filter that rejects only directories whose name matches the given name, ignoring case, and
 * accepts everything else.
 */
package org.jalbetor.app.MoAKey;

import java.io.File;
import java.io.FileFilter;

class ExcludeDirFileFilter implements FileFilter 
{
    protected final String name;
    
    public ExcludeDirFileFilter(String dirName)
    {
        name = dirName.toLowerCase();
    }
    
    @Override
    public boolean accept(File file) 
    {
        return !(file.isDirectory() && 
            file.getName().equalsIgnoreCase(name));
    }
}
