/*
 * Edits the signed-in player's profile and password on a two-tab form and returns to the lobby
 * when the server accepts a change. On initialize it builds the date and country choices, wires
 * focus listeners that clear red error borders, then fetches the profile and fills the form. The
 * confirm button clears old errors, then validates and sends either the profile tab (index 0) or
 * the password tab. Validation marks every failing field red and writes one localized message to
 * the error label. The year, month and day boxes form a chain: picking a year enables the month
 * box, and picking a month enables and fills the day box.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.SelectKeyComboBoxListener;
import net.dalvitia.iqwarsclient.service.AdminServerCommunication;
import net.dalvitia.iqwarsclient.service.to.BasicResponse;
import net.dalvitia.iqwarsclient.service.to.ChangePasswordRequest;
import net.dalvitia.iqwarsclient.service.to.GetProfileResponse;
import net.dalvitia.iqwarsclient.service.to.PlayerProfile;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.log4j.Logger;

public class EditProfileScreenController implements Initializable, Controller {

	private static final Logger logger = Logger
			.getLogger(EditProfileScreenController.class);
	
	/**
	 * Number of years offered in the year box, counting down from the current year.
	 */
	private final int YEAR_SPAN = 150;

	/**
	 * Inline border styles used to flag a field that failed validation and to restore it.
	 */
	private static final String ERROR_NODE_STYLE = "-fx-border-color:red;";
	private static final String DEFAULT_NODE_STYLE = "-fx-border-color:black;";

	@FXML
	private TextField nicknameTextField;
	@FXML
	private TextField cityTextField;
	@FXML
	private TextField firstNameTextField;
	@FXML
	private TextField lastNameTextField;
	@FXML
	private TextField emailTextField;
	@FXML
	private ComboBox<Integer> dayComboBox;
	@FXML
	private ComboBox<Integer> monthComboBox;
	@FXML
	private ComboBox<Integer> yearComboBox;
	@FXML
	private HBox dateHBox;
	@FXML
	private ComboBox<String> countryComboBox;
	@FXML
	private Button cancelButton;
	@FXML
	private Button confirmButton;
	@FXML
	private RadioButton maleRadioBtn;
	@FXML
	private RadioButton femaleRadioBtn;
	@FXML
	private AnchorPane root;
	@FXML
	private Label errorLbl;
	
	@FXML
	private TabPane tabPane;
	
	@FXML
	private PasswordField oldPasswordField;
	@FXML
	private PasswordField newPasswordField;
	@FXML
	private PasswordField retypeNewPasswordField;

	/**
	 * Built in code rather than FXML so that the male and female buttons exclude each other.
	 */
	private ToggleGroup genderGroup;

	private Stage stage;
	private ResourceBundle bundle;
	/**
	 * Every node whose style is reset before each confirm; filled by initNodeFocusListeners.
	 */
	private List<Node> nodeList;
	private Scene scene;
	private AdminServerCommunication adminService;

	@Override
	public Pane getRoot() {
		return root;
	}

	@Override
	public void setStage(Stage stage) {
		this.stage = stage;
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	@Override
	public void showOnStage() {
		// Scene changes must run on the JavaFX thread, so the work is queued rather than run in
		// the caller's thread. The Scene is created once and reused on later calls.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (scene == null) {
					scene = new Scene(root);
				}
				scene.getStylesheets()
						.add(getClass()
								.getResource(
										"ComboPopupStyle.css")
								.toExternalForm());
				stage.setScene(scene);
				stage.centerOnScreen();
				stage.show();
			}
		});
	}

	public void initialize(URL url, ResourceBundle resources) {
		adminService = AdminServerCommunication.getInstance();
		bundle = resources;
		setUpComboBoxes();
		setUpRatioButtons();
		errorLbl.setText(null);
		initNodeFocusListeners();
		new SelectKeyComboBoxListener(countryComboBox);
		
		// The profile is fetched synchronously; any failure is only logged and leaves the form
		// empty.
		try {
			GetProfileResponse resp = adminService.getProfile();
			PlayerProfile profile = resp.getProfile();
			if(profile!=null){
				nicknameTextField.setText(profile.getNickname());
				firstNameTextField.setText(profile.getFirstName());
				lastNameTextField.setText(profile.getLastName());
				emailTextField.setText(profile.getEmailAddress());
				countryComboBox.setValue(profile.getCountry());
				cityTextField.setText(profile.getCity());
				
				// The stored birth date is milliseconds, split into fields in the default time
				// zone. The year is set before the month so that the month listener finds a
				// selected year when it counts the days.
				Calendar dob = Calendar.getInstance();
				dob.setTimeInMillis(profile.getDateOfBirth());
				yearComboBox.setValue(dob.get(Calendar.YEAR));
				// month combo box holds 1-based months
				monthComboBox.setValue(dob.get(Calendar.MONTH) + 1);
				dayComboBox.setValue(dob.get(Calendar.DAY_OF_MONTH));
				// A stored female flag selects the female button, so a loaded profile always has a
				// gender chosen.
				genderGroup.selectToggle(profile.isMale()?maleRadioBtn:femaleRadioBtn);
			}
		} catch (Exception e) {
			logger.error("error while retriving profile",e);
		}

	}

	private void setUpComboBoxes() {
		// Month and day stay disabled until the box before them has a selection, which keeps
		// getDaysInMonth from being asked for a month without a year.
		dayComboBox.setDisable(true);
		monthComboBox.setDisable(true);

		Calendar calendar = Calendar.getInstance();
		List<Integer> yearsList = new ArrayList<>();
		// Counts down YEAR_SPAN years, newest first: with YEAR_SPAN 150 and a current year Y, the
		// list runs from Y to Y - 149.
		for (int i = calendar.get(Calendar.YEAR); i > (calendar.get(Calendar.YEAR) - YEAR_SPAN); i--) {
			yearsList.add(i);
		}
		List<Integer> monthsList = new ArrayList<>();
		for (int i = 1; i < 13; i++) {
			monthsList.add(i);
		}

		ObservableList<Integer> years = FXCollections
				.observableList(yearsList);
		ObservableList<Integer> months = FXCollections
				.observableList(monthsList);

		yearComboBox.setItems(years);
		monthComboBox.setItems(months);

		// The day list is rebuilt whenever the month or the year changes.
		final ChangeListener<Integer> monthListener = new ChangeListener<Integer>() {
					@Override
					public void changed(
							ObservableValue observable,
							Integer oldValue, Integer newValue) {
						dayComboBox.setDisable(newValue == null);
						if (newValue != null) {
							List<Integer> daysList = new ArrayList<>();
							// Builds 1 to the month's length, e.g. year 2024 and month 2 give 29
							// days, so items 1 to 29.
							for (int i = 1; i < 1+getDaysInMonth(
									yearComboBox.getSelectionModel()
											.getSelectedItem(), newValue); i++) {
								daysList.add(i);
							}
							ObservableList<Integer> days = FXCollections
									.observableList(daysList);
							dayComboBox.setItems(days);
						}
					}
				};
		monthComboBox.getSelectionModel().selectedItemProperty()
				.addListener(monthListener);

		yearComboBox.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<Integer>() {
					@Override
					public void changed(
							ObservableValue observable,
							Integer oldValue, Integer newValue) {
						monthComboBox.setDisable(newValue == null);
						if (newValue != null) {
							// Re-runs the month listener with the month already chosen, so
							// changing the year rebuilds the day list for leap years; with no
							// month chosen it only keeps the day box disabled.
							monthListener.changed(null, null, monthComboBox
									.getSelectionModel().getSelectedItem());
						}
					}
				});

		List<String> countryList = new ArrayList<>();
		// Turns each ISO country code into its name in the default locale and sorts the names
		// alphabetically; the combo box, and thus the saved profile, holds names, not codes.
		String[] locales = Locale.getISOCountries();

		for (String countryCode : locales) {

			Locale country = new Locale("", countryCode);
			countryList.add(country.getDisplayCountry());

		}
		ObservableList<String> countries = FXCollections
				.observableList(countryList);
		FXCollections.sort(countries);
		countryComboBox.setItems(countries);
	}

	private void setUpRatioButtons() {
		genderGroup = new ToggleGroup();
		maleRadioBtn.setToggleGroup(genderGroup);
		femaleRadioBtn.setToggleGroup(genderGroup);
	}

	private boolean errorCheck() {
		// Uses &= instead of && so that every check runs and every bad field gets a red border;
		// when several fail, the label keeps the message of the last failing check.
		boolean allFilled = true;
		allFilled &= checkTextField(nicknameTextField);
		allFilled &= checkTextField(emailTextField);
		allFilled &= checkTextField(firstNameTextField);
		allFilled &= checkTextField(cityTextField);
		allFilled &= checkTextField(lastNameTextField);

		// An empty email also fails here, so its message replaces the fill-in message from
		// checkTextField.
		if (!EmailValidator.getInstance().isValid(emailTextField.getText())) {
			emailTextField.setStyle(ERROR_NODE_STYLE);
			errorLbl.setText(bundle.getString("invalidEmailMsg"));
			allFilled &= false;
		}
		if (yearComboBox.getSelectionModel().getSelectedItem() == null
				|| monthComboBox.getSelectionModel().getSelectedItem() == null
				|| dayComboBox.getSelectionModel().getSelectedItem() == null) {
			dateHBox.setStyle(ERROR_NODE_STYLE);
			errorLbl.setText(bundle.getString("fillInMsg"));
			allFilled &= false;
		}
		if (countryComboBox.getSelectionModel().getSelectedItem() == null) {
			countryComboBox.setStyle(ERROR_NODE_STYLE);
			errorLbl.setText(bundle.getString("fillInMsg"));
			allFilled &= false;
		}

		// A missing gender fails the check without a border or message of its own.
		if (genderGroup.getSelectedToggle() == null) {
			allFilled &= false;
		}

		return allFilled;
	}

	/**
	 * Accepts non-empty text of at most 254 characters: 254 passes and 255 fails with the too-many
	 * message. Also used for the password fields, which are TextFields.
	 */
	private boolean checkTextField(TextField field) {
		if (field.getText().isEmpty()) {
			field.setStyle(ERROR_NODE_STYLE);
			errorLbl.setText(bundle.getString("fillInMsg"));
			return false;
		} else if (field.getText().toCharArray().length > 254) {
			errorLbl.setText(bundle.getString("tooManyMsg"));
			field.setStyle(ERROR_NODE_STYLE);
			return false;
		}
		return true;
	}

	/**
	 * Focusing a field clears its red border, and confirming clears those of every node in this
	 * list. Focusing any of the date boxes also clears the date's border, which is on its HBox.
	 */
	private void initNodeFocusListeners() {
		nodeList = new ArrayList<>();
		nodeList.add(nicknameTextField);
		nodeList.add(dateHBox);
		nodeList.add(emailTextField);
		nodeList.add(cityTextField);
		nodeList.add(countryComboBox);
		nodeList.add(firstNameTextField);
		nodeList.add(lastNameTextField);
		
		nodeList.add(oldPasswordField);
		nodeList.add(newPasswordField);
		nodeList.add(retypeNewPasswordField);
		
		// Each listener acts only when its node gains focus; losing focus leaves the style as it
		// is.
		for (final Node n : nodeList) {
			n.focusedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(
						ObservableValue<? extends Boolean> observable,
						Boolean oldValue, Boolean newValue) {
					if (newValue) {
						setNodeToDefaultStyle(n);
					}
				}
			});
		}
		ChangeListener<Boolean> dateChangeListener = new ChangeListener<Boolean>() {
			@Override
			public void changed(
					ObservableValue<? extends Boolean> observable,
					Boolean oldValue, Boolean newValue) {
				if (newValue) {
					setNodeToDefaultStyle(dateHBox);
				}
			}
		};
		yearComboBox.focusedProperty().addListener(dateChangeListener);
		monthComboBox.focusedProperty().addListener(dateChangeListener);
		dayComboBox.focusedProperty().addListener(dateChangeListener);
	}

	private void reStyleAllNodes() {
		for (Node n : nodeList) {
			setNodeToDefaultStyle(n);
		}
	}

	private void setNodeToDefaultStyle(Node node) {
		node.setStyle(DEFAULT_NODE_STYLE);
	}

	/**
	 * Takes a 1-based month, e.g. getDaysInMonth(2023, 2) sets MONTH to 1 and returns 28.
	 */
	public static int getDaysInMonth(final int year, final int month) {
		Calendar calendar = Calendar.getInstance();
		// avoid rolling over into the next month when today's day is past the month's end
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	private void updateProfile(){
		if(errorCheck()){
			// Starts from the current time, so the hour, minutes and seconds of the moment of
			// saving stay in the sent birth date; only year, month (converted back to 0-based) and
			// day are replaced.
			Calendar dob = Calendar.getInstance();
			dob.set(Calendar.YEAR, yearComboBox.getSelectionModel().getSelectedItem());
			dob.set(Calendar.MONTH, monthComboBox.getSelectionModel().getSelectedItem() - 1);
			dob.set(Calendar.DAY_OF_MONTH, dayComboBox.getSelectionModel().getSelectedItem());
			
			PlayerProfile request = new PlayerProfile();
			
			request.setEmailAddress(emailTextField.getText());
			request.setFirstName(firstNameTextField.getText());
			request.setLastName(lastNameTextField.getText());
			request.setDateOfBirth(dob.getTimeInMillis());
			// errorCheck has already required a selected toggle, so this comparison has a toggle
			// to work on.
			request.setMale(genderGroup.getSelectedToggle().equals(maleRadioBtn));
			request.setCountry(countryComboBox.getSelectionModel().getSelectedItem());
			request.setCity(cityTextField.getText());
			
			try{
				BasicResponse resp = adminService.updateProfile(request);
				// Only an OK response leaves the screen; otherwise the form stays as it is.
				if(resp.isOK()){
					ScreenLoader.getInstance().getLobbyController()
							.showOnStage();
				}
			}catch (Exception e) {
				logger.error("Error while updating profile",e);
				errorLbl.setText(bundle.getString("communicationProblem"));
			}
		}
	}
	private boolean validatePassword(){
		boolean allFilled = true;
		allFilled &= checkTextField(oldPasswordField);
		allFilled&= checkTextField(newPasswordField);
		allFilled&= checkTextField(retypeNewPasswordField);
		
		// Compares the new passwords only when all three fields passed, so an empty field keeps
		// its own message.
		if(allFilled&&(!newPasswordField.getText().equals(retypeNewPasswordField.getText()))){
			retypeNewPasswordField.setStyle(ERROR_NODE_STYLE);
			errorLbl.setText(bundle.getString("passDontMatchMsg"));
			allFilled = false;
		}
		return allFilled;
	}
	
	private void setPassword(){
		if(validatePassword()){
			ChangePasswordRequest request = new ChangePasswordRequest(oldPasswordField.getText(), newPasswordField.getText());
			try{
				BasicResponse resp = adminService.setPassword(request);
				if(resp.isOK()){
					ScreenLoader.getInstance().getLobbyController()
							.showOnStage();
				}else{
					errorLbl.setText(bundle.getString("invalidPassword"));	
				}
			}catch(Exception e){
				logger.error("Error while setting password",e);
				errorLbl.setText(bundle.getString("communicationProblem"));
			}
		}
	}
	
	@FXML
	private void buttonActionHandle(ActionEvent e){
		if(e.getSource()==cancelButton){
			ScreenLoader.getInstance().getLobbyController().showOnStage();
		}else if(e.getSource() == confirmButton){
			// Clears borders and the message from the previous attempt before validation sets new
			// ones.
			reStyleAllNodes();
			errorLbl.setText(null);
			// Tab 0 is the profile tab; any other tab sends the password change.
			if(tabPane.getSelectionModel().getSelectedIndex()==0){
				updateProfile();
			}else{
				setPassword();
			}
			
		}
		
	}
}
