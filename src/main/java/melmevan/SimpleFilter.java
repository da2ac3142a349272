package melmevan;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that filters out all files except for those type extensions that it knows about.
 *
 */

public class SimpleFilter extends FileFilter 
{

    private String description = null;
    private String extension = null;

    public SimpleFilter(String extension, String description) 
    {
        // Stored lowercase with a leading dot, so "pdb" matches "Data.PDB" but not "Datapdb".
        this.extension = "." + extension.toLowerCase();
        this.description = description;
    }

    /**
    * Returns the description of this filter.
    */
    public String getDescription() 
    {
        return description;
    }

    public boolean accept(File f) 
    {
        // Check that the filter is set first - if the filter is not set then we send back false so you cannot see any file
        // If no filter is set then we have not set up the file chooser properly so should return false anyhow.
        if (extension == null) 
        {
            return false;
        }

        // Guard against a null file
        if (f == null) 
        {
            return false;
        }

        // Directories always pass so the chooser can still open folders, whatever their names.
        if (f.isDirectory()) 
        {
            return true;
        }

        return f.getName().toLowerCase().endsWith(extension);
    }

}

// End of class SimpleFilter
