package com.norrinor.proed;

import bsoa.proEd.ProEdJcrManager;
import bsoa.proEd.ProEdJcrManagerUtil;

import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.LogonDialog;

import hero.interfaces.AdminSession;
import hero.interfaces.AdminSessionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.naming.ServiceUnavailableException;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import jiap.manager.UserManager;
import jiap.manager.UserManagerUtil;

/**
 * Static class used by all the components in ProEd, that use Bonita
 * Provide connection, calls to the EJBs, XPDL related calls.
 */
public class BonitaEngine
{
    private static final String CST_JAAS_CONTEXT = "proed";
    /**
     * Connection state is shared by the whole client. login and guiLogon set it, and no method
     * shown here resets it.
     */
    private static boolean connected = false;
    /**
     * Empty until a login succeeds, or after getRealmType fails. In both cases isLdapDB returns
     * false.
     */
    private static String realmType = "";
    private static String user = "";
    /**
     * The bean references below are created on first use by their getters and released together by
     * closeBeans.
     */
    private static UserManager userManagerBean = null;
    private static AdminSession adminSessionBean = null;
    private static ProEdJcrManager proedJCRManagerBean = null;
    private static DebugActionManager actionManager = null;

    /**
     * Returns true if the client is connected to the server
     * @return true if the client is connected to the server
     */
    public static boolean isConnected() {
            return connected;
    }

    /**
     * Returns true if the server use LDAP as a users repository
     * @return true if the server use LDAP as a users repository
     */
    public static boolean isLdapDB() {
            return realmType.equalsIgnoreCase("ldap");
    }

    /**
     * Returns the currently logged user
     * @return the currently logged user
     */
    public static String getUser() {
            return user;
    }

    /**
     * Connect to the Bonita server, using the JAAS component. If no authentication, open a dialog
     * @param frame Parent Frame of the modal authentication dialog, in case it is required
     * @param user User name for the authentication
     * @param password Password of the user
     * @return true if authentication was successfull
     */
    public static boolean login(MainFrame frame, String user, String password) {
            CallbackHandler handler = new SimpleCallbackHandler(user, password.toCharArray());
            LoginContext ctx;
            try {
                    ctx = new LoginContext(CST_JAAS_CONTEXT, handler);
                    ctx.login();
                    // The user and the connected flag are set before getRealmType, which asks the
                    // UserManager bean for the realm. If that call fails, the login still counts
                    // as successful and realmType stays "".
                    BonitaEngine.user = user;
                    connected = true;
                    realmType = getRealmType();
                    return true;
            }
            catch (LoginException e) {
                    // Only a LoginException whose own cause is a ServiceUnavailableException
                    // counts as "server down". That case disables online mode without showing any
                    // dialog.
                    Throwable cause = e.getCause();
                    if (cause instanceof LoginException && cause.getCause() instanceof ServiceUnavailableException)
                    {
                            System.out.println(e.getMessage());
                            System.out.println("Bonita server is not available....");
                            System.out.println("ProEd online mode disabled...");
                            return false;
                    }

                    // Any other login failure falls back to the interactive dialog. The dialog
                    // starts with empty fields, not with the user and password passed in.
                    return guiLogon(frame, "", "");
            }
    }

    /**
     * Connect to the server, opening a modal dialog
     * @param frame Parent Frame of the dialog
     * @param user User name proposed by default for the authentication
     * @param password Password proposed by default
     * @return true if authentication was successfull
     */
    private static boolean guiLogon(MainFrame frame, String user, String password) {
            boolean login_OK = false;
            LogonDialog cbh = new LogonDialog(frame, user, password);

            // The dialog itself is the JAAS callback handler, so each login attempt prompts
            // through it.
            while (cbh.getOK())
            {
                    try
                    {
                            LoginContext ctx = new LoginContext(CST_JAAS_CONTEXT, cbh);
                            ctx.login();
                            // The user name is taken from the dialog, because it may differ from
                            // the default that was proposed.
                            BonitaEngine.user = cbh.getUser();
                            login_OK = true;
                            connected = true;
                            realmType = getRealmType();
                            return login_OK;
                    }
                    catch (LoginException ex)
                    {
                            // The dialog can be cancelled while it is being prompted inside
                            // login(). That failure means "stop", not "retry".
                            if (cbh.getOK() == false)
                            {
                                    login_OK = false;
                                    break;
                            }
                            System.out.println(ex.getMessage());
                            try {
                                // Marks the dialog as in error so the next loop pass prompts
                                // again. If this throws, online mode is abandoned.
                                cbh.setError(true);
                            } catch (Exception e) {
                                System.out.println(ex.getMessage());
                                System.out.println("Logon failure....");
                                System.out.println("ProEd online mode disabled...");
                                return false;
                            }
                    }
            }
            System.out.println("ProEd online mode disabled...");
            return login_OK;
    }

    /**
     * Returns "" when the UserManager bean cannot be obtained or the call fails.
     */
    public static String getRealmType()
    {
            try
            {
                    return getUserManager().getRealmType();
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getRealmType()", e.getMessage());
                    return "";
            }
    }

    /**
     * Get all enrolled users
     * @return a collection of users, or null if error
     */
    public static Collection getUsers() {
            try
            {
                    return getUserManager().getUsers();
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getUsers()", e.getMessage());
                    return null;
            }
    }

    /**
     * Request a list of users
     * @param user User name request
     * @param firstName First name request
     * @param lastName Last name request
     * @return a collection of users, or null if error
     */
    public static Collection searchUsers(String user,String firstName,String lastName) {
            try
            {
                    return getUserManager().searchUsers(user, firstName, lastName);
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "searchUsers()", e.getMessage());
                    return null;
            }
    }

    /**
     * Returns null on error, like the other lookups, so callers cannot tell an error from a
     * missing result.
     */
    public static Collection getProfileRoles()
    {
            try
            {
                    return getUserManager().getProfilRoles();
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getProfileRoles()", e.getMessage());
                    return null;
            }
    }

    public static Collection getCallbackPerformers()
    {
            try
            {
                    return getAdminSession().getCallbackPerformers();
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getCallbackPerformers()", e.getMessage());
                    return null;
            }
    }

    public static Collection getCustomMappers()
    {
            try
            {
                    return getAdminSession().getCustomMappers();
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getCustomMappers()", e.getMessage());
                    return null;
            }
    }

    public static Collection getCustomInitiators()
    {
            try
            {
                    return getAdminSession().getCustomInitiators();
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getCustomInitiators()", e.getMessage());
                    return null;
            }
    }

    public static Collection getJavaHooks(String packName)
    {
            try
            {
                    return getAdminSession().getJavaHooks(packName);
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getJavaHooks(" + packName + ")", e.getMessage());
                    return null;
            }
    }

    /**
     * Check if a given XPDL file exists
     * @param file Name of the file
     * @return true if the file of this name is already declared in the server
     */
    public static boolean xpdlFileExists(String file) {
            Collection list = listXpdlFiles();
            if (list == null || list.size() == 0)
                    return false;
            Iterator iter = list.iterator();
            while (iter.hasNext())
            {
                    String name = (String)iter.next();
                    if (file.equals(name))
                    {
                            return true;
                    }
            }
            return false;
    }

    /**
     * List the XPDL files declared in the server
     * @return a collection of string, or null if error
     */
    public static Collection listXpdlFiles() {
            try
            {
                    return getProEdJcrManager().listXpdlFiles();
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "listXpdlFiles()", e.getMessage());
                    return null;
            }
    }

    /**
     * Debug method. List the files in the c:\repository directory
     * @return a collection of string, or null if error
     */
    private static Collection listXpdlFilesTemp()
    {
            File directory = new File("c:\\repository");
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

    /**
     * Return the content of a given XPDLfile, or null if error
     * @param file Name of the file to retreive
     * @return content of the file
     */
    public static String getXpdlFile(String file)
    {
            try
            {
                    return getProEdJcrManager().getXpdlFile(file);
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getXpdlFile()", e.getMessage());
                    return null;
            }
    }

    /**
     * Debug method, retreive the given file on the c:\repository directory
     * @param filePath
     * @return file content
     */
    private static String getXpdlFileTemp(String filePath)
    {
            File file = new File("c:\\repository\\" + filePath);
            try
            {
                    FileInputStream fs = new FileInputStream(file);
                    // Lengths of Integer.MAX_VALUE or more cannot be used as an array size, so
                    // they are rejected before the cast.
                    if (file.length() >= Integer.MAX_VALUE)
                    {
                            return "File to big";
                    }
                    // Five spare bytes are allocated so that writing the zero at buffer[count]
                    // stays in bounds even when the whole file is read. For example, a 100-byte
                    // file gives a 105-byte buffer, and the zero goes to index 100.
                    byte[] buffer = new byte[(int)(file.length()+5)];
                    // A single read is done. The result holds only the bytes this call returned,
                    // trimmed by substring to count.
                    int count = fs.read(buffer);
                    if (count > 0)
                    {
                            buffer[count] = 0;
                            return new String(buffer).substring(0, count);
                    }
            }
            catch (Exception e)
            {
                    e.printStackTrace();
                    return "";
            }
            return "";
    }

    /**
     * Create a new file in the server
     * @param xpdlFileName
     * @param xpdlStr
     * @return true if the file was added
     */
    public static boolean addXpdlFile(String xpdlFileName, String xpdlStr)
    {
            try
            {
                    getProEdJcrManager().addXpdlFile(xpdlFileName, xpdlStr);
                    return true;
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "addXpdlFile()", e.getMessage());
                    return false;
            }
    }

    /**
     * Debug method. Add a new file in the c:\repository directory
     * @param filePath
     * @param content
     */
    private static void addXpdlFileTemp(String filePath, String content)
    {
            File file = new File("c:\\repository\\" + filePath);
            try
            {
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(content.getBytes());
                    fos.close();
            }
            catch (Exception e)
            {
                    e.printStackTrace();
                    return;
            }
    }

    /**
     * Send an update file request to the server
     * @param xpdlFileName
     * @param xpdlStr
     * @return true if the file was updated
     */
    public static boolean updateXPDLFile(String xpdlFileName, String xpdlStr)
    {
            try
            {
                    getProEdJcrManager().updateXpdlFile(xpdlFileName, xpdlStr);
                    return true;
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "updateXPDLFile()", e.getMessage());
                    return false;
            }
    }

    /**
     * Send a delete file request to the server
     * @param xpdlFileName
     * @return true if the file was deleted
     */
    public static boolean deleteXpdlFile(String xpdlFileName)
    {
            try
            {
                    getProEdJcrManager().deleteXpdlFile(xpdlFileName);
                    return true;
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "deleteXpdlFile()", e.getMessage());
                    return false;
            }
    }

    /**
     * Debug method. Delete the given file in the c:\repository directory
     * @param filePath
     */
    private static void deleteXpdlFileTemp(String filePath)
    {
            File file = new File("c:\\repository\\" + filePath);
            // Ignore error. If delete fails, we don't care
            file.delete();
    }

    public static Collection getActionTypes()
    {
            try
            {
                    return getActionManager().getActionTypes();
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getActionTypes()", e.getMessage());
                    return null;
            }
    }

    /**
     * The type may arrive as "name: description" straight from a UI list. Only the part before ":
     * " is sent on.
     */
    public static Collection getActionsOfType(String type)
    {
            // Returns null for a null type without contacting the action manager.
            type = removeDescription(type);
            if (type == null)
                    return null;

            try
            {
                    return getActionManager().getActionsOfType(type);
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getActionsOfType()", e.getMessage());
                    return null;
            }
    }

    public static String getActionTemplate(String actionType, String action)
    {
            // Every name argument is stripped the same way. A null in any of them returns null
            // before the call.
            actionType = removeDescription(actionType);
            if (actionType == null)
                    return null;

            action = removeDescription(action);
            if (action == null)
                    return null;

            try
            {
                    return getActionManager().getActionTemplate(actionType, action);
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getActionTemplate()", e.getMessage());
                    return null;
            }
    }

    public static Collection getActionOps(String actionType, String action)
    {
            actionType = removeDescription(actionType);
            if (actionType == null)
                    return null;
            action = removeDescription(action);
            if (action == null)
                    return null;

            try
            {
                    return getActionManager().getActionOps(actionType, action);
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getActionOps()", e.getMessage());
                    return null;
            }
    }

    public static Collection getActionOpParams(String actionType, String action, String method)
    {
            actionType = removeDescription(actionType);
            if (actionType == null)
                    return null;
            action = removeDescription(action);
            if (action == null)
                    return null;

            method = removeDescription(method);
            if (method == null)
                    return null;

            try
            {
                    return getActionManager().getActionOpParams(actionType, action, method);
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getActionOpParams()", e.getMessage());
                    return null;
            }
    }

    /**
     * Cuts at the first ": ", for example "mail: sends a message" becomes "mail". Names without ":
     * " are returned unchanged, and null stays null.
     */
    private static String removeDescription(String name)
    {
            if (name == null)
                    return null;
            int index = name.indexOf(": ");
            if (index < 0)
                    return name;
            return name.substring(0, index);
    }

    private static UserManager getUserManager() {
            UserManager rc = null;
            try
            {
                    if (userManagerBean == null) {
                            userManagerBean = UserManagerUtil.getHome().create();
                    }
                    rc = userManagerBean;
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getUserManager()", e.getMessage());
                    userManagerBean = null;
            }
            return rc;
    }

    private static AdminSession getAdminSession()
    {
            try
            {
                    if (adminSessionBean == null) {
                            adminSessionBean = AdminSessionUtil.getHome().create();
                    }
                    return adminSessionBean;
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getAdminSession()", e.getMessage());
                    adminSessionBean = null;
            }
            return adminSessionBean;
    }

    private static DebugActionManager getActionManager()
    {
            if (actionManager == null) {
                    actionManager = new DebugActionManager();
            }
            return actionManager;
    }

    private static ProEdJcrManager getProEdJcrManager()
    {
            try
            {
                    if (proedJCRManagerBean == null) {
                            proedJCRManagerBean = ProEdJcrManagerUtil.getHome().create();
                    }
                    return proedJCRManagerBean;
            }
            catch (Exception e)
            {
                    Trace.error(BonitaEngine.class, "getProEdJcrManager()", e.getMessage());
                    proedJCRManagerBean = null;
            }
            return proedJCRManagerBean;
    }

    public static void closeBeans()
    {
            if (userManagerBean != null) {
                    removeBean(userManagerBean);
                    userManagerBean = null;
            }
            if (adminSessionBean != null) {
                    removeBean(adminSessionBean);
                    adminSessionBean = null;
            }
            if (proedJCRManagerBean != null) {
                    removeBean(proedJCRManagerBean);
                    proedJCRManagerBean = null;
            }
            // The action manager is a plain local object, so dropping the reference is all that is
            // needed.
            if (actionManager != null)
            {
                    actionManager = null;
            }
    }

    private static void removeBean(EJBObject bean)
    {
            try {
                    bean.remove();
            } catch (RemoteException e) {
                    e.printStackTrace();
            } catch (RemoveException e) {
                    e.printStackTrace();
            }
    }

}
