/*
 * Reads action metadata from a local directory tree, where the base directory holds one entry per
 * action type and each type directory holds compiled action classes and optional template.java
 * files. Type names come straight from the base listing, action names from file names, and
 * operations and their parameters from loading a class file's bytes and reflecting over its
 * declared public methods. Templates are looked up from the most to the least specific file.
 * Incoming names may carry a ": description" suffix, which is cut off first. No state is kept
 * between calls, so every call reads the disk again.
 */
package com.norrinor.proed;

import com.norrinor.proed.resources.ConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Local implementation to retrieve the informations of the action classes,
 * read from a local action directory.
 */

public class DebugActionManager
{
    public Collection getActionTypes()
    {
            // Every entry of the base directory is returned, files as well as directories, in the
            // order File.list gives, which is unspecified; null means the directory is missing or
            // unreadable.
            File directory = new File(getActionDir(""));
            String[] fileList = directory.list();

            if (fileList == null)
                    return null;
            ArrayList list = new ArrayList(fileList.length); 
            for (int i=0; i<fileList.length; i++)
            {
                    String fileName = fileList[i];
                    list.add(fileName);
            }
            return list;
    }

    public Collection getActionsOfType(String actionType)
    {
            // Strips a ": description" suffix, so "Mail: sends mail" becomes "Mail"; a null name
            // makes the whole lookup return null.
            actionType = removeDescription(actionType);
            if (actionType == null)
                    return null;

            File directory = new File(getActionDir(actionType + "/"));
            String[] fileList = directory.list();
            if (fileList == null)
                    return null;

            ArrayList list = new ArrayList(fileList.length); 
            for (int i=0; i<fileList.length; i++)
            {
                    String fileName = fileList[i];
                    // Cuts at the first dot, so "Mail.v2.class" gives "Mail". An entry without a
                    // dot keeps its whole name.
                    int pos = fileName.indexOf(".");
                    if (pos >= 0)
                            fileName = fileName.substring(0, pos);
                    list.add(fileName);
            }
            return list;
    }

    public String getActionTemplate(String actionType, String action)
    {
            actionType = removeDescription(actionType);
            if (actionType == null)
                    return null;

            // Only the null check uses the stripped value, so the paths below are built from the
            // action string exactly as passed in.
            if (removeDescription(action) == null)
                    return null;

            String result = null;
            // The action name is joined to "template.java" with no separator, so action "Mail" of
            // type "Notify" looks for "Notify/Mailtemplate.java", then "Notify/template.java",
            // then the base "/template.java"; null if none can be read.
            if ((result = readTemplateFile(getActionDir(actionType + "/" + action + "template.java"))) != null)
            {
                    return result;
            }
            else if ((result = readTemplateFile(getActionDir(actionType + "/template.java"))) != null)
            {
                    return result;
            }
            else if ((result = readTemplateFile(getActionDir("/template.java"))) != null)
            {
                    return result;
            }
            return result;
    }

    public Collection getActionOps(String actionType, String action)
    {
            actionType = removeDescription(actionType);
            if (actionType == null)
                    return null;
            if (removeDescription(action) == null)
                    return null;

            File actionFile = new File(getActionDir(actionType + "/" + action + ".class"));
            Class actionClass = loadClass(actionFile);
            if (actionClass == null)
            {
                    return null;
            }

            Method[] methods = actionClass.getDeclaredMethods();
            // A class with no declared methods gives null, whereas one with methods but none
            // public gives an empty list.
            if (methods.length == 0)
            {
                    return null;
            }

            ArrayList list = new ArrayList(1); 
            for (int i=0; i<methods.length; i++)
            {
                    if (Modifier.isPublic(methods[i].getModifiers()))
                    {
                            // Overloaded public methods add their name once per overload, so the
                            // list can hold duplicates.
                            list.add(methods[i].getName());
                    }
            }
            return list;
    }
    
    /**
     * @return the class the class file defines, null where it cannot be read or defined
     */
    private Class loadClass(File file) {
        try {
            final byte[] bytes = Files.readAllBytes(file.toPath());
            // A fresh loader per call lets the same class file be defined again on later calls
            // without a duplicate-definition error; its parent is the system class loader, which
            // must resolve the action's supertypes.
            return new ClassLoader() {
                Class define() {
                    // Passing null as the name lets the class take whatever name its bytes
                    // declare.
                    return defineClass(null, bytes, 0, bytes.length);
                }
            }.define();
        }
        catch (Exception | LinkageError e) {
            return null;
        }
    }

    public Collection getActionOpParams(String actionType, String action, String method)
    {
            actionType = removeDescription(actionType);
            if (actionType == null)
                    return null;
            if (removeDescription(action) == null)
                    return null;
            method = removeDescription(method);
            if (method == null)
                    return null;

            File actionFile = new File(getActionDir(actionType + "/" + action + ".class"));
            Class actionClass = loadClass(actionFile);
            if (actionClass == null)
                    return null;

            Method[] methods = actionClass.getDeclaredMethods();
            if (methods.length == 0)
            {
                    return null;
            }

            for (int i=0; i<methods.length; i++)
            {
                    if (Modifier.isPublic(methods[i].getModifiers()))
                    {
                            // The first public method with a matching name wins; with overloads,
                            // which one comes first depends on the order getDeclaredMethods
                            // returns.
                            if (methods[i].getName().equals(method))
                            {
                                    Class[] params = methods[i].getParameterTypes();
                                    if (params.length == 0)
                                    {
                                            // A method without parameters returns null, the same
                                            // result as a method that is not found.
                                            return null;
                                    }
                                    ArrayList list = new ArrayList(params.length); 
                                    for (int j=0; j<params.length; j++)
                                    {
                                            // Entries take the form "p0: String" for a
                                            // java.lang.String first parameter, which
                                            // removeDescription turns back into "p0".
                                            list.add("p" + j + ": " + stripPackage(params[j].getName()));
                                    }
                                    return list;
                            }
                    }
            }
            return null;
    }

    /**
     * Every path is built from the configuration's "actionDir", by default this fixed base
     * directory, and the suffix is appended as given.
     */
    private String getActionDir(String suffix)
    {
            String result = (ConfigManager.getProperty("actionDir") == null) ? "C:/Java/JOnAS-4.4.3/BSOA_base/bonitaScripts/action/" : ConfigManager.getProperty("actionDir");
            return result + suffix;
    }

    private String stripPackage(String name)
    {
            // Keeps the text after the last dot, so "java.util.Date" gives "Date"; a primitive
            // such as "int" has no dot and is returned whole.
            int pos = name.lastIndexOf(".");
            if (pos >= 0)
            {
                    return name.substring(pos+1);
            }
            else
            {
                    return name;
            }
    }

    private String removeDescription(String name)
    {
            if (name == null)
                    return null;
            int index = name.indexOf(": ");
            if (index < 0)
                    return name;
            return name.substring(0, index);
    }

    private String readTemplateFile(String filePath)
    {
            File file = new File(filePath);
            if (!file.exists() || !file.canRead())
            {
                    return null;
            }

            try (FileInputStream fs = new FileInputStream(file))
            {
                    // The int cast below needs the length to fit, and the extra five bytes leave
                    // room for the terminating zero written after the data.
                    if (file.length() >= Integer.MAX_VALUE)
                    {
                            return null;
                    }
                    byte[] buffer = new byte[(int)(file.length()+5)];
                    // A single read fills the buffer; an empty file gives a count of -1 and so
                    // returns null, letting the template lookup move on to the next candidate.
                    int count = fs.read(buffer);
                    if (count > 0)
                    {
                            buffer[count] = 0;
                            return new String(buffer).substring(0, count);
                    }
                    else
                    {
                            return null;
                    }
            }
            catch (Exception e)
            {
                    return null;
            }
    }
}
