/*
 * Opens a classpath resource as a stream, logging to standard output whether it was found.
 */
package de.daltalia.service;

import java.io.InputStream;

public class ClasspathResourcesLocator implements ResourcesLocator {


    @Override
    public InputStream open(String filename) {
        // A leading slash resolves from the classpath root, and null is returned rather than
        // thrown when nothing matches.
        InputStream inputStream = ClasspathResourcesLocator.class.getResourceAsStream(filename);
        if(inputStream == null){
            System.out.println("FAILED to load "+filename+" from "+filename);
        }
        else {
            System.out.println("Loaded "+filename+" from "+filename);
        }
        return inputStream;
    }
}
