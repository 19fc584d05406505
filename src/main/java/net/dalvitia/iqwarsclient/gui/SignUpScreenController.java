/*
 * Drives the registration form: initialize fills the date and country combo boxes, sets defaults,
 * adds focus listeners that clear red error borders and loads a captcha image. The year, month and
 * day boxes are chained through selection listeners, so the day list always matches the chosen
 * year and month. On confirm, errorCheck marks bad fields and sets errorLbl. If the checks pass,
 * the form is packed into a RegisterPlayerRequest and sent through AdminServerCommunication, and
 * error codes in the response are mapped back onto the fields. Facebook data can prefill name,
 * email and gender, either at once or after a login through the wrapper.
 */
package net.dalvitia.iqwarsclient.gui;

import java.io.IOException;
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
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.SelectKeyComboBoxListener;
import net.dalvitia.iqwarsclient.fb.FacebookLoggedInListener;
import net.dalvitia.iqwarsclient.fb.FacebookWrapper;
import net.dalvitia.iqwarsclient.service.AdminServerCommunication;
import net.dalvitia.iqwarsclient.service.to.RegisterPlayerRequest;
import net.dalvitia.iqwarsclient.service.to.RegisterPlayerResponse;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.log4j.Logger;

/**
 * Serves as the FXML controller for the form and also as the FacebookLoggedInListener that
 * prefillFacebookDataHandle registers.
 */
public class SignUpScreenController implements Initializable, Controller, FacebookLoggedInListener {

    private static final Logger logger = Logger.getLogger(SignUpScreenController.class);

    /**
     * Number of years offered in yearComboBox, counting down from the current year, so in year Y
     * the list runs from Y to Y - 149.
     */
    private final int YEAR_SPAN = 150;

    /**
     * Border put on a field that fails a check; DEFAULT_NODE_STYLE restores it when the field
     * gains focus or a new confirm starts.
     */
    private static final String ERROR_NODE_STYLE = "-fx-border-color:red;";

    private static final String DEFAULT_NODE_STYLE = "-fx-border-color:black;";

    @FXML
    private TextField nicknameTextField;

    @FXML
    private TextField passwordTextField;

    @FXML
    private TextField repeatPasswordTextField;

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
    private ImageView captchaImage;

    @FXML
    private TextField securityCodeTextField;

    /**
     * Created in setUpRatioButtons rather than in FXML, so it stays null until initialize has run.
     */
    private ToggleGroup genderGroup;

    private Stage stage;

    private ResourceBundle bundle;

    /**
     * Filled by initNodeFocusListeners and walked again by reStyleAllNodes; the three date combo
     * boxes are not in it and are handled through dateHBox instead.
     */
    private List<Node> nodeList;

    private Scene scene;

    private AdminServerCommunication adminService;

    private FacebookWrapper fw;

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

        // Runs on the JavaFX application thread, so callers off that thread can use showOnStage;
        // the scene is built on the first call and reused on every later one.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {

                if (scene == null) {
                    scene = new Scene(root);
                }

                scene.getStylesheets().add(getClass().getResource("ComboPopupStyle.css").toExternalForm());

                stage.setScene(scene);
                stage.centerOnScreen();
                stage.show();
            }
        });

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        adminService = AdminServerCommunication.getInstance();
        fw = FacebookWrapper.getInstance();
        bundle = resources;
        // setUpComboBoxes must run before setDefaultComboAndTogleValues so its selection listeners
        // are in place: selecting the first year enables the month box, selecting month 1 fills
        // the day list, and only then has the day box an item to select.
        setUpComboBoxes();
        // Creates genderGroup, which the default step below selects into, so this call must come
        // first.
        setUpRatioButtons();
        setDefaultComboAndTogleValues();

        // A null text keeps the label empty until a check or the server reports an error.
        errorLbl.setText(null);
        new SelectKeyComboBoxListener(countryComboBox);
        initNodeFocusListeners();
        // A failed captcha load is only logged; the form still opens with an empty image.
        try {
            captchaImage.setImage(adminService.getCaptchaImage(true));
        } catch (Exception e) {
            logger.error("Can't get captcha image", e);
        }
    }

    private void setUpComboBoxes() {

        // Month and day stay disabled until the selection they depend on exists; the listeners
        // below enable them.
        dayComboBox.setDisable(true);
        monthComboBox.setDisable(true);

        Calendar calendar = Calendar.getInstance();

        // Initialize years list, newest first
        List<Integer> yearsList = new ArrayList<Integer>();

        // Newest year first, so selectFirst in the default step picks the current year.
        for (int i = calendar.get(Calendar.YEAR); i > calendar.get(Calendar.YEAR) - YEAR_SPAN; i--) {
            yearsList.add(i);
        }
        List<Integer> monthsList = new ArrayList<Integer>();

        for (int i = 1; i < 13; i++) {
            monthsList.add(i);
        }

        ObservableList<Integer> years = FXCollections.observableList(yearsList);

        ObservableList<Integer> months = FXCollections.observableList(monthsList);

        // Initialize ComboBox items
        yearComboBox.setItems(years);
        monthComboBox.setItems(months);

        // The day list is rebuilt from the selected year and month, whenever either changes.
        final ChangeListener<Integer> monthListener = new ChangeListener<Integer>() {

            @SuppressWarnings({ "unchecked", "rawtypes" })
            public void changed(ObservableValue observable, Integer oldValue, Integer newValue) {

                // A cleared month disables the day box but leaves its earlier items in place.
                dayComboBox.setDisable(newValue == null);
                if (newValue != null) {
                    List<Integer> daysList = new ArrayList<Integer>();

                    // The upper bound is exclusive, so month 2 in a leap year yields days 1 to 29.
                    for (int i = 1; i < 1 + getDaysInMonth(yearComboBox.getSelectionModel().getSelectedItem(), newValue); i++) {
                        daysList.add(i);
                    }

                    ObservableList<Integer> days = FXCollections.observableList(daysList);

                    dayComboBox.setItems(days);
                }

            }
        };
        monthComboBox.getSelectionModel().selectedItemProperty().addListener(monthListener);

        yearComboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Integer>() {

            public void changed(ObservableValue observable, Integer oldValue, Integer newValue) {

                monthComboBox.setDisable(newValue == null);
                if (newValue != null) {
                    // Re-runs the month listener with the current month so a year change rebuilds
                    // the day list: with month 2 selected, going from a leap year to a non-leap
                    // year shrinks the days from 29 to 28.
                    monthListener.changed(null, null, monthComboBox.getSelectionModel().getSelectedItem());
                }
            }
        });

        // Each ISO code is turned into a country name in the default locale's language and the
        // list is sorted, so the request later carries the display name, not the code.
        List<String> countryList = new ArrayList<String>();
        String[] locales = Locale.getISOCountries();
        for (String countryCode : locales) {

            Locale country = new Locale("", countryCode);
            countryList.add(country.getDisplayCountry());
        }
        ObservableList<String> countries = FXCollections.observableList(countryList);

        FXCollections.sort(countries);
        countryComboBox.setItems(countries);
    }

    private void setDefaultComboAndTogleValues() {

        yearComboBox.getSelectionModel().selectFirst();
        monthComboBox.getSelectionModel().selectFirst();
        dayComboBox.getSelectionModel().selectFirst();
        genderGroup.selectToggle(maleRadioBtn);
        countryComboBox.getSelectionModel().selectFirst();
    }

    private void setUpRatioButtons() {

        genderGroup = new ToggleGroup();
        maleRadioBtn.setToggleGroup(genderGroup);
        femaleRadioBtn.setToggleGroup(genderGroup);
    }

    private boolean errorCheck() {

        // Uses &= rather than && so every field is checked and marked even after one has failed;
        // each failure overwrites errorLbl, so the label shows the last failure in this order,
        // e.g. an empty email ends with the invalid-email message.
        boolean allFilled = true;
        allFilled &= checkTextField(nicknameTextField);
        allFilled &= checkTextField(emailTextField);
        allFilled &= checkTextField(securityCodeTextField);

        allFilled &= checkTextField(passwordTextField);
        allFilled &= checkTextField(repeatPasswordTextField);

        // The ';' ban applies to the nickname only.
        if (nicknameTextField.getText().contains(";")) {
            nicknameTextField.setStyle(ERROR_NODE_STYLE);
            errorLbl.setText("Character ';' not allowed");
            allFilled = false;
        }
        if (!passwordTextField.getText().equals(repeatPasswordTextField.getText())) {
            repeatPasswordTextField.setStyle(ERROR_NODE_STYLE);
            errorLbl.setText(bundle.getString("passDontMatchMsg"));
            allFilled = false;
        }
        if (!EmailValidator.getInstance().isValid(emailTextField.getText())) {
            emailTextField.setStyle(ERROR_NODE_STYLE);
            errorLbl.setText(bundle.getString("invalidEmailMsg"));
            allFilled = false;
        }
        return allFilled;
    }

    private boolean checkTextField(TextField field) {

        // Empty text is caught before the length limit; 254 characters pass, while 255 fail with
        // the too-many message.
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

    /** Resets a node's error style as soon as it gains focus */
    private void initNodeFocusListeners() {

        nodeList = new ArrayList<Node>();
        nodeList.add(nicknameTextField);
        nodeList.add(passwordTextField);
        nodeList.add(repeatPasswordTextField);

        nodeList.add(emailTextField);
        nodeList.add(cityTextField);


        nodeList.add(countryComboBox);
        nodeList.add(firstNameTextField);
        nodeList.add(lastNameTextField);
        nodeList.add(securityCodeTextField);

        // Each listener captures its own node n, so gaining focus resets only that node's border.
        for (final Node n : nodeList) {
            n.focusedProperty().addListener(new ChangeListener<Boolean>() {

                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                    if (newValue) {
                        setNodeToDefaultStyle(n);
                    }
                }
            });
        }

        // One listener is shared by all three date boxes and resets the surrounding dateHBox
        // instead of the box that gained focus.
        ChangeListener<Boolean> dateChangeListener = new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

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

    public static int getDaysInMonth(int year, int month) {

        // The day is set to 1 before the month so the lenient Calendar cannot roll over: left on
        // the current day, e.g. the 31st, month 2 would spill into March and return 31. The month
        // argument is 1-based and moved to Calendar's 0-based field.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @FXML
    private void reloadCaptchaActionHandler(ActionEvent e) {

        try {
            // Fetches a fresh captcha on demand, apart from the one loaded in initialize; a
            // failure is only logged.
            captchaImage.setImage(AdminServerCommunication.getInstance().getCaptchaImage(true));
        } catch (Exception ex) {
            logger.error("Can't get captcha image", ex);
        }

    }

    @Override
    public void onFacebookLoggedIn() {

        // Copies the wrapper's values straight into the fields; any non-null gender other than
        // "male" selects female, and null keeps the current choice.
        lastNameTextField.setText(fw.getLastname());
        firstNameTextField.setText(fw.getFirstname());
        emailTextField.setText(fw.getEmail());
        String fbGender = fw.getGender();

        if (fbGender != null) {
            if ("male".equals(fbGender)) {
                genderGroup.selectToggle(maleRadioBtn);
            } else {
                genderGroup.selectToggle(femaleRadioBtn);
            }
        }

    }

    @FXML
    private void prefillFacebookDataHandle(ActionEvent e) {

        FacebookWrapper.FBStatus fbStatus = fw.getStatus();

        // When already authorized, the form fills at once; otherwise this controller is registered
        // as the login listener before the login is shown, so onFacebookLoggedIn serves as the
        // callback for a later login.
        if (fbStatus == FacebookWrapper.FBStatus.Authorized) {
            onFacebookLoggedIn();
        } else {
            fw.registerFacebookLoggedInListener(this);
            fw.showFbLogin();
        }
    }

    @FXML
    private void buttonActionHandle(ActionEvent e) {

        // One handler serves both buttons, told apart by the event source.
        if (e.getSource() == cancelButton) {
            ((LoginScreenController) ScreenLoader.getInstance().getController("LoginScreen.fxml")).showOnStage();
            // Clears error borders so the form is unmarked the next time it is shown.
            reStyleAllNodes();
        } else if (e.getSource() == confirmButton) {
            // Clears the marks of the previous attempt first, so only errors from this check
            // remain visible.
            reStyleAllNodes();
            errorLbl.setText(null);

            if (errorCheck()) {

                // Starts from the current moment, so only year, month and day come from the form
                // and the time of day is the time of confirmation.
                Calendar dob = Calendar.getInstance();
                dob.set(Calendar.YEAR, yearComboBox.getSelectionModel().getSelectedItem());
                // Combo months are 1-based, Calendar months 0-based
                dob.set(Calendar.MONTH, monthComboBox.getSelectionModel().getSelectedItem() - 1);
                dob.set(Calendar.DAY_OF_MONTH, dayComboBox.getSelectionModel().getSelectedItem());

                RegisterPlayerRequest request = new RegisterPlayerRequest();
                request.setNickname(nicknameTextField.getText());
                request.setPassword(passwordTextField.getText());
                request.setEmailAddress(emailTextField.getText());
                request.setFirstName(firstNameTextField.getText());
                request.setLastName(lastNameTextField.getText());
                request.setDateOfBirth(dob.getTimeInMillis());
                // Male is true exactly when the selected toggle is maleRadioBtn.
                request.setMale(genderGroup.getSelectedToggle().equals(maleRadioBtn));
                request.setCountry(countryComboBox.getSelectionModel().getSelectedItem());
                request.setCity(cityTextField.getText());
                request.setSecurityCode(securityCodeTextField.getText());
                request.setAuthToken(fw.getAuthToken());
                try {
                    RegisterPlayerResponse resp = adminService.register(request);
                    if (resp.isOK()) {
                        // The award is stored before the popup is fetched because
                        // SignupSummaryPopupController.initialize reads it from GameContext to
                        // build its message.
                        GameContext.getInstance().setAwardAmount(resp.getAwardAmount());

                        ScreenLoader<SignupSummaryPopupController> loader = ScreenLoader.getInstance();
                        SignupSummaryPopupController popupCtrl = loader.getController("SignupSummaryPopup.fxml");
                        popupCtrl.showMessage();

                        ScreenLoader<LoginScreenController> loaderLogin = ScreenLoader.getInstance();
                        LoginScreenController loginCtrl = loaderLogin.getController("LoginScreen.fxml");
                        loginCtrl.showOnStage();
                        // Hands the newly registered nickname and password to the login screen.
                        loginCtrl.fillTextFields(nicknameTextField.getText(), passwordTextField.getText(),true);
                    } else {
                        // On any rejection the code field is cleared and a new captcha fetched
                        // before the specific error is shown.
                        securityCodeTextField.setText("");
                        captchaImage.setImage(adminService.getCaptchaImage(false));
                        // Error codes not listed here leave the fields unmarked and errorLbl
                        // empty.
                        switch (resp.getErrorCode()) {
                        case EmailExists:
                            emailTextField.setStyle(ERROR_NODE_STYLE);
                            errorLbl.setText(bundle.getString("emailAlreadyExists"));
                            break;
                        case NicknameExists:
                            nicknameTextField.setStyle(ERROR_NODE_STYLE);
                            errorLbl.setText(bundle.getString("nicknameAlreadyExists"));
                            break;
                        case NickEmailExist:
                            nicknameTextField.setStyle(ERROR_NODE_STYLE);
                            emailTextField.setStyle(ERROR_NODE_STYLE);
                            errorLbl.setText(bundle.getString("emailNicknameAlreadyExists"));
                            break;
                        case WrongCaptcha:
                            securityCodeTextField.setStyle(ERROR_NODE_STYLE);
                            errorLbl.setText(bundle.getString("invalidSecurityCode"));
                            break;
                        }
                    }
                } catch (IOException ex) {
                    // An I/O failure during registration is logged and passed to ScreenLoader's
                    // error display together with the login screen name.
                    logger.error("Error during registration", ex);
                    ScreenLoader.getInstance().showErrorMessage(bundle.getString("regWasUnSuccessfulMsg"), ex.getLocalizedMessage(), stage, "LoginScreen.fxml");
                }
            }
        }

    }
}
