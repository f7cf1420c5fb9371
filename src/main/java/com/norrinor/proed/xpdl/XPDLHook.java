package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Hook;

import org.jdom.Element;

/**
 * A hook of a process or of an activity, kept as an extended attribute named "hook" whose value
 * is the hook name; its type, event and interhook script are child elements.
 */
public class XPDLHook extends ExtendedAttribute {

	public static final String XPDL_LIB_HOOK = "hook";
	public static final String XPDL_LIB_HOOK_TYPE = "HookType";
	public static final String XPDL_LIB_HOOK_EVENT = "HookEventName";
	public static final String XPDL_LIB_HOOK_SCRIPT = "HookScript";

	private XMLSimpleElement xpdlType = new XMLSimpleElement(XPDL_LIB_HOOK_TYPE);
	private XMLSimpleElement xpdlEvent = new XMLSimpleElement(XPDL_LIB_HOOK_EVENT);
	private XMLSimpleElement xpdlScript = new XMLSimpleElement(XPDL_LIB_HOOK_SCRIPT);

	public XPDLHook(Hook hook) {
		// The hook name is the Value attribute, not a child; toModel reads it back from there.
		super(XPDL_LIB_HOOK, hook.getName());
		// Null or empty fields write no child.
		xpdlType.setValue(hook.getType());
		xpdlEvent.setValue(hook.getEvent());
		xpdlScript.setValue(hook.getInterHookScript());
		// Children are found by name on reading, so their order here is not read back.
		addElement(xpdlType);
		addElement(xpdlEvent);
		addElement(xpdlScript);
	}

	/**
	 * Reads an extended attribute written by this class; null, with the error logged, when it has
	 * no Value.
	 */
	public static Hook toModel(Element current) {
		String name = current.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE);
		// Only the name is required: type, event and script each come back null when their child
		// is absent.
		if (name == null) {
			Trace.error(XPDLHook.class, "toModel(Element)", "Hook without name.");
			return null;
		}
		return new Hook(XPDLUtil.getText(current, XPDL_LIB_HOOK_TYPE), name,
			XPDLUtil.getText(current, XPDL_LIB_HOOK_EVENT), XPDLUtil.getText(current, XPDL_LIB_HOOK_SCRIPT));
	}
}
