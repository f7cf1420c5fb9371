package com.norrinor.proed.chi.components;

import com.norrinor.proed.Utils;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Date picker of a date field (dd/mm/yyyy): a month of days, with buttons to the previous and the
 * next month. A click on a day writes it in the field and closes the picker. It is modal, over the
 * window of the field, since that window is itself a modal dialog.
 */
public class ProEdCalendarFrame extends JDialog {

	/** the field receiving the date */
	private ProEdFormattedTextField field;

	/** the first day of the month shown */
	private GregorianCalendar month = new GregorianCalendar();

	private ProEdJLabel labelMonth = new ProEdJLabel("");

	private ProEdPanel panelDays = new ProEdPanel(new GridLayout(0, 7));

	/**
	 * Opens on the month of the date in the field, or on the current month when the field holds no
	 * date.
	 */
	public ProEdCalendarFrame(ProEdFormattedTextField field) {
		super(SwingUtilities.getWindowAncestor(field),
				PropertiesManager.getProperty("Title") + " - " + PropertiesManager.getProperty("Calendar.Text"),
				ModalityType.APPLICATION_MODAL);
		this.field = field;
		try {
			String[] date = Utils.tokenize(field.getText(), "/");
			// Calendar counts months from 0, so 25/12/2024 gives year 2024 and month 11. The day
			// typed is not used.
			month.set(Integer.parseInt(date[2].trim()), Integer.parseInt(date[1].trim()) - 1, 1);
		} catch (RuntimeException e) {
			// a blank or partial date: the current month
		}
		// This is needed when parsing failed, since the calendar then holds today's date.
		month.set(Calendar.DAY_OF_MONTH, 1);

		JButton buttonPrevious = new JButton("<");
		buttonPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		JButton buttonNext = new JButton(">");
		buttonNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		labelMonth.setHorizontalAlignment(SwingConstants.CENTER);
		ProEdPanel panelMonth = new ProEdPanel(new BorderLayout());
		panelMonth.add(buttonPrevious, BorderLayout.WEST);
		panelMonth.add(labelMonth, BorderLayout.CENTER);
		panelMonth.add(buttonNext, BorderLayout.EAST);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelMonth, BorderLayout.NORTH);
		getContentPane().add(panelDays, BorderLayout.CENTER);
		setResizable(false);
		showMonth();
	}

	/**
	 * Fills the grid with the month: the names of the days of the week, blanks up to the first
	 * day, then a button per day.
	 */
	private void showMonth() {
		labelMonth.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		// The grid is rebuilt for each month shown.
		panelDays.removeAll();
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		int first = month.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			// getShortWeekdays is indexed 1 (Sunday) to 7. With Monday first (2), i = 0 gives 2
			// and i = 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
			ProEdJLabel label = new ProEdJLabel(weekdays[(first - 1 + i) % 7 + 1]);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			panelDays.add(label);
		}
		// +7 keeps it positive. For a month starting on Sunday (1) with Monday first (2), (1 - 2 +
		// 7) % 7 = 6 blanks.
		int blanks = (month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			panelDays.add(new ProEdJLabel(""));
		}
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			final JButton buttonDay = new JButton(String.valueOf(day));
			buttonDay.setMargin(new Insets(2, 2, 2, 2));
			buttonDay.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The day is read back from the text because the loop variable cannot be used
					// inside the listener.
					selectDay(Integer.parseInt(buttonDay.getText()));
				}
			});
			panelDays.add(buttonDay);
		}
		// The number of rows changes from month to month. The dialog is not resizable, so it is
		// resized here.
		pack();
		repaint();
	}

	/**
	 * Writes the day chosen in the field, as dd/mm/yyyy, and closes the picker.
	 */
	private void selectDay(int day) {
		// Pads to two digits: 5 gives "05".
		String dd = (day < 10 ? "0" : "") + day;
		int m = month.get(Calendar.MONTH) + 1;
		String mm = (m < 10 ? "0" : "") + m;
		field.setText(dd + "/" + mm + "/" + month.get(Calendar.YEAR));
		dispose();
	}
}
