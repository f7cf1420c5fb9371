/*
 * Deletes an activity's form on a remote form-manager bean. initXFormManagerBean creates the bean
 * only in remote mode, and deleteActivity acts only when remote mode is on and a bean exists; in
 * local mode it does nothing.
 */
package com.norrinor.proed.actions;

import bsoa.xform.XformManager;
import bsoa.xform.XformManagerUtil;

import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.resources.PropertiesManager;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class UtilXFormManager {
  
  public static void deleteActivity(MainFrame owner, ProcessActivity processActivity) {
    XformManager xformManager=initXFormManagerBean();
    
    try {
      if (PropertiesManager.isRemote() && xformManager != null) {
        // The form is found by the current workflow's name plus the activity's name. A false
        // result is only printed to stderr, never thrown, so callers cannot tell that the removal
        // failed.
        if (!xformManager.removeActivityXform(owner.getWorkflowConcerned().getName(), processActivity.getName())) {
          System.err.println("XFormManager -> UPDATE NOT OK");
        }
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  public static XformManager initXFormManagerBean() {
    XformManager bean=null;
    if (PropertiesManager.isRemote()) {
      try {
          // Any exception from the home lookup or the bean creation is printed and ends the JVM
          // with status 2, so this method never returns a failed bean.
          bean=XformManagerUtil.getHome().create();
      } catch (CreateException e) {
          System.err.println("ERROR: Problem creating XformManager :\n"+e);
          System.exit(2);
      }  catch (NamingException e) {
            System.err.println("ERROR: Problem Naming Exception getHome():\n"+e);
            System.exit(2);
        }  catch (RemoteException e) {
          System.err.println("ERROR: Problem Naming Exception getHome():\n"+e);
          System.exit(2);
        }   catch (Exception e) {
        System.out.println("ERROR: Problem initializing testUpdateXformDocument :\n"+e);
        System.exit(2);
      }
    }
    // Null here means remote mode is off.
    return bean;
  }
}
