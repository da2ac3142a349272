/*
 * Loads and saves a directory setting in a properties file kept in the user's home folder.
 * getParameters builds the Properties object with an empty directory as its default. It must run
 * before saveParameters, which writes the current directory back through that same object.
 */
package melmevan;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Parameters
{
    private String propertiesFilename;
    private String propertiesDescription;

    private String propertyDirectoryName = new String("directory.name"); 	
    private String	directoryName=new String("");
    protected Properties properties = null;

    public Parameters(String propertiesFilename,String propertiesDescription)
    {
        this.propertiesFilename = propertiesFilename;
        this.propertiesDescription = propertiesDescription;
    }

    public void getParameters() throws IOException
    {
        Properties defaults = new Properties();
        FileInputStream in = null;

        // Set the defaults
        defaults.setProperty(propertyDirectoryName,directoryName);
        // The defaults answer getProperty only when the file has no directory.name key, and in
        // that case they give an empty string.
        properties = new Properties(defaults);

        // Get the file
        String folder = System.getProperty("user.home");
        String filesep = System.getProperty("file.separator");
        in = new FileInputStream(folder + filesep + propertiesFilename);
        // Reached only once the file is open; if the file is missing, FileNotFoundException leaves
        // directoryName unchanged while properties already holds the defaults.
        try
        {
            properties.load(in);

            // Get the settings
            directoryName = properties.getProperty(propertyDirectoryName);
        }
        finally
        {
            // Close the file stream
            in.close();
            in = null;
        }
    }

    public void saveParameters() throws IOException
    {
        FileOutputStream out = null;

        String folder = System.getProperty("user.home");
        String filesep = System.getProperty("file.separator");
        // Overwrites the whole file, and store writes propertiesDescription as a header comment.
        out = new FileOutputStream(folder + filesep + propertiesFilename);
        try
        {
            properties.setProperty(propertyDirectoryName,directoryName);
            properties.store(out,propertiesDescription);
        }
        finally
        {
            out.close();
            out = null;
        }
    }

    public String getDirectory()
    {
        return directoryName;
    }

    public void setDirectory(String myDirectory)
    {
        directoryName = myDirectory;
    }
}
// End of class
