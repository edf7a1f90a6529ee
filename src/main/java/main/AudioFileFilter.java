/*
 * Limits a Swing file chooser to audio files by lowercased name suffix, while still showing
 * folders.
 */
package main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AudioFileFilter extends FileFilter
{
    public boolean accept(File f) {
        String name = f.getName().toLowerCase();
        // The suffix is matched without a dot, so a name like "plateau" also passes.
        if (name.endsWith("wav") || name.endsWith("au")  || name.endsWith("snd") || name.endsWith("aif") || name.endsWith("img") || name.endsWith("aiff"))
            return true;       
        // Folders are accepted so the user can browse into them.
        if (f.isDirectory())
            return true;
        return false;
    }
    
    public String getDescription() {
        return "WAV, AU, AIFF, SND & IMG Files";
    }
    
}
