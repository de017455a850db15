/*
 * Turns a media URL into a cache file name by removing encoded spaces and parentheses, taking the
 * first URL-shaped match and flattening its path into a single name.
 */
package ru.ralmezo.resources.utils.proxy;

import android.util.Log;

import com.danikula.videocache.file.FileNameGenerator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NimbusFileNameGenerator implements FileNameGenerator {

    /**
     * Matches a 3 to 9 letter scheme, a colon and a run of slashes, word characters and + ~ % . -
     * :, so anything from a '?' onwards is left out.
     */
    private Pattern pattern = Pattern.compile("[A-Za-z]{3,9}:(?:\\/[\\+~%\\/\\.\\w\\-:]*)");

    @Override
    public String generate(String url) {
        // Удаляем лишние символы в нашем url
        String cleanUrl = url.replaceAll("%20", "");
        cleanUrl = cleanUrl.replaceAll("\\(", "");
        cleanUrl = cleanUrl.replaceAll("\\)", "");

        Matcher m = pattern.matcher(cleanUrl);
        if (m.find()) {
            String urlStr = m.group();
            try {
                URL url2 = new URL(urlStr);
                String out = convertPathToString(url2.getPath());
                Log.d("FileNameGenerator", out);
                return out;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // Reached when nothing matches or the match is not a valid URL.
        throw new RuntimeException("Cant find file name" + url);
    }

    public static String convertPathToString(String path){
        return path.replaceAll("/", "_");
    }

}
