package com.norrinor.proed.chi.components;

import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.mainFrame.AbstractGraphInternalFrame;
import com.norrinor.proed.chi.mainFrame.BlockActivityInternalFrame;
import com.norrinor.proed.chi.mainFrame.GraphInternalFrame;
import com.norrinor.proed.chi.mainFrame.SubflowInternalFrame;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Desktop pane holding the graph windows: the frames of the projects, of their block activities
 * and of their subflows.
 */
public class ProEdDesktopPane extends JDesktopPane {

	/**
	 * @return the frame of the project's main graph, null if none is open
	 */
	public GraphInternalFrame getInternalFrame(ProEdProject project) {
		return (GraphInternalFrame) getFrame(GraphInternalFrame.class, project);
	}

	/**
	 * @return the frame of the subflow's process, null if none is open
	 */
	public SubflowInternalFrame getSubflowInternalFrame(Subflow subflow) {
		return (SubflowInternalFrame) getFrame(SubflowInternalFrame.class, subflow);
	}

	/**
	 * @return the frame of the block activity, null if none is open
	 */
	public BlockActivityInternalFrame getBlockActivityInternalFrame(BlockActivity block) {
		return (BlockActivityInternalFrame) getFrame(BlockActivityInternalFrame.class, block);
	}

	/**
	 * @return the first frame of the given class that shows the given project, subflow or block
	 *         activity (compared with equals), or null
	 */
	private JInternalFrame getFrame(Class type, Object concerned) {
		// This includes iconified frames as well as expanded ones.
		JInternalFrame[] frames = getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// The type is tested first, so the cast is only made on frames of the class asked. A
			// null element matches no frame.
			if (type.isInstance(frames[i]) && concerned != null && concerned.equals(getConcerned((AbstractGraphInternalFrame) frames[i]))) {
				// When two frames show the same element, only the first one is ever returned.
				return frames[i];
			}
		}
		return null;
	}

	/**
	 * @return what the frame shows: the subflow of a subflow frame, the block activity of a block
	 *         frame, else the project
	 */
	private static Object getConcerned(AbstractGraphInternalFrame frame) {
		if (frame instanceof SubflowInternalFrame) {
			// The casts need a subflow frame to hold a SubflowGraph and a block frame a
			// BlockActivityGraph. Otherwise they throw ClassCastException.
			return ((SubflowGraph) frame.getGraph()).getSubflowConcerned();
		} else if (frame instanceof BlockActivityInternalFrame) {
			return ((BlockActivityGraph) frame.getGraph()).getBlockActivity();
		}
		return frame.getProject();
	}
}
