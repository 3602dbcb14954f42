-- The bundled timetable database (asset cbb.db), built from this file by the build.
-- Column orders follow the MapItem methods of the GartaRia classes, which read by position.
PRAGMA user_version = 105;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE Language (LanguageID INTEGER PRIMARY KEY, Code TEXT NOT NULL, SortOrder INTEGER, Image TEXT);
INSERT INTO Language VALUES (1, 'en', 1, NULL), (2, 'el', 2, NULL);

CREATE TABLE ApplicationSetting (ApplicationSettingID INTEGER NOT NULL, LanguageID INTEGER NOT NULL, Value TEXT,
    PRIMARY KEY (ApplicationSettingID, LanguageID));
INSERT INTO ApplicationSetting VALUES
 (1, 1, '<h3>Fares</h3><p>Single ticket: 1.50. Day pass: 5.00. Weekly pass: 20.00.</p>'),
 (2, 1, '<h3>About</h3><p>Bus routes, stops and timetables, planned for you.</p>'),
 (3, 1, '<h3>Contact us</h3><p>Questions or corrections: write to the timetable team.</p>'),
 (4, 1, '<h3>Full version</h3><p>The full version adds maps and the journey planner.</p>'),
 (1, 2, '<h3>Εισιτήρια</h3><p>Απλό εισιτήριο: 1.50. Ημερήσιο: 5.00. Εβδομαδιαίο: 20.00.</p>'),
 (3, 2, '<h3>Επικοινωνία</h3><p>Για ερωτήσεις γράψτε μας.</p>');

CREATE TABLE Setup (SetupID INTEGER PRIMARY KEY, Reference TEXT, [Order] INTEGER);
INSERT INTO Setup VALUES (1, 'CITY', 1), (2, 'COAST', 2);

CREATE TABLE SetupDetail (SetupDetailID INTEGER PRIMARY KEY, LanguageID INTEGER, SetupID INTEGER, Title TEXT, Description TEXT);
INSERT INTO SetupDetail VALUES
 (1, 1, 1, 'City lines', 'Routes inside <b>Northport</b>'),
 (2, 2, 1, 'Αστικές γραμμές', 'Γραμμές μέσα στο <b>Βόρειο Λιμάνι</b>'),
 (3, 1, 2, 'Coastal lines', 'Routes along the <b>Southbay</b> coast');

CREATE TABLE Route (RouteID INTEGER PRIMARY KEY, Reference TEXT);
INSERT INTO Route VALUES (1, 'R1'), (2, 'R2'), (3, 'R30');

CREATE TABLE RouteDetail (RouteDetailID INTEGER PRIMARY KEY, LanguageID INTEGER, RouteID INTEGER, Name TEXT, Description TEXT,
    Schedules TEXT, ReversedSchedules TEXT);
INSERT INTO RouteDetail VALUES
 (1, 1, 1, 'Route 1', 'Central Station - Hospital',
  '<b>Mon-Fri</b>: 06:30, 07:30, 08:30<br/><b>Sat</b>: 09:00', '<b>Mon-Fri</b>: 07:00, 08:00, 09:00'),
 (2, 2, 1, 'Γραμμή 1', 'Κεντρικός Σταθμός - Νοσοκομείο',
  '<b>Δευ-Παρ</b>: 06:30, 07:30, 08:30', '<b>Δευ-Παρ</b>: 07:00, 08:00, 09:00'),
 (3, 1, 2, 'Route 2 Express', 'Market Square - University',
  '<b>Mon-Fri</b>: every 20 minutes from 07:00', ''),
 (4, 1, 3, 'Route 30', 'Harbour Gate - Stadium',
  '<b>Daily</b>: 08:00, 12:00, 16:00', '<b>Daily</b>: 09:00, 13:00, 17:00');

CREATE TABLE RouteSetup (RouteSetupID INTEGER PRIMARY KEY, RouteID INTEGER, SetupID INTEGER, [Order] INTEGER);
INSERT INTO RouteSetup VALUES (1, 1, 1, 1), (2, 2, 1, 2), (3, 3, 2, 1);

CREATE TABLE Location (LocationID INTEGER PRIMARY KEY, ParentLocationID INTEGER, SortOrder INTEGER);
INSERT INTO Location VALUES (1, NULL, 1), (2, NULL, 2), (3, 1, 1), (4, 1, 2), (5, 2, 1), (6, 2, 2);

CREATE TABLE LocationDetail (LocationDetailID INTEGER PRIMARY KEY, LanguageID INTEGER, LocationID INTEGER, Name TEXT, Description TEXT);
INSERT INTO LocationDetail VALUES
 (1, 1, 1, 'Northport', 'City'), (2, 1, 2, 'Southbay', 'City'),
 (3, 1, 3, 'Old Town', 'Area'), (4, 1, 4, 'Hillside', 'Area'),
 (5, 1, 5, 'Harbour', 'Area'), (6, 1, 6, 'Riverside', 'Area'),
 (7, 2, 1, 'Βόρειο Λιμάνι', 'Πόλη'), (8, 2, 2, 'Νότιος Κόλπος', 'Πόλη'),
 (9, 2, 3, 'Παλιά Πόλη', 'Περιοχή'), (10, 2, 4, 'Λόφος', 'Περιοχή'),
 (11, 2, 5, 'Λιμάνι', 'Περιοχή'), (12, 2, 6, 'Παραποτάμια', 'Περιοχή');

CREATE TABLE BusStop (BusStopID INTEGER PRIMARY KEY, LocationID INTEGER, Lat REAL, Lng REAL);
INSERT INTO BusStop VALUES
 (1, 3, 35.1700, 33.3600), (2, 3, 35.1720, 33.3620), (3, 4, 35.1750, 33.3700), (4, 4, 35.1800, 33.3800),
 (5, 5, 34.6800, 33.0400), (6, 5, 34.6850, 33.0500), (7, 6, 34.7000, 33.0200), (8, 6, 34.7050, 33.0100);

CREATE TABLE BusStopDetail (BusStopDetailID INTEGER PRIMARY KEY, LanguageID INTEGER, BusStopID INTEGER, Name TEXT, Description TEXT);
INSERT INTO BusStopDetail VALUES
 (1, 1, 1, 'Central Station', 'Main bus terminal'), (2, 1, 2, 'Market Square', 'By the covered market'),
 (3, 1, 3, 'University', 'Main campus gate'), (4, 1, 4, 'Hospital', 'General hospital'),
 (5, 1, 5, 'Harbour Gate', 'Ferry terminal'), (6, 1, 6, 'Beach Road', 'Seafront promenade'),
 (7, 1, 7, 'Stadium', 'North stand'), (8, 1, 8, 'Old Mill', 'Mill museum'),
 (9, 2, 1, 'Κεντρικός Σταθμός', 'Κεντρικός τερματικός σταθμός'), (10, 2, 4, 'Νοσοκομείο', 'Γενικό νοσοκομείο');

CREATE TABLE RouteConnection (RouteID INTEGER, Origin INTEGER, Destination INTEGER, IsReversed INTEGER, [Order] INTEGER);
INSERT INTO RouteConnection VALUES
 (1, 1, 2, 0, 1), (1, 2, 3, 0, 2), (1, 3, 4, 0, 3),
 (1, 4, 3, 1, 1), (1, 3, 2, 1, 2), (1, 2, 1, 1, 3),
 (2, 2, 3, 0, 1),
 (3, 5, 6, 0, 1), (3, 6, 7, 0, 2),
 (3, 7, 6, 1, 1), (3, 6, 5, 1, 2);

CREATE TABLE RouteDisplay (RouteDisplayID INTEGER PRIMARY KEY, RouteID INTEGER, Color TEXT, Thickness INTEGER, LineType INTEGER,
    Active INTEGER, IsReversed INTEGER);
INSERT INTO RouteDisplay VALUES (1, 1, '#00AA00', 4, 1, 1, 0), (2, 1, '#AA0000', 4, 1, 1, 1);

CREATE TABLE RouteDisplayPoint (RouteDisplayPointID INTEGER PRIMARY KEY, RouteDisplayID INTEGER, Lat REAL, Lng REAL);
INSERT INTO RouteDisplayPoint VALUES
 (1, 1, 35.1700, 33.3600), (2, 1, 35.1720, 33.3620), (3, 1, 35.1750, 33.3700), (4, 1, 35.1800, 33.3800);

CREATE TABLE FavouriteItem (FavouriteItemID INTEGER PRIMARY KEY AUTOINCREMENT, FavouriteItemTypeID INTEGER, ItemID INTEGER,
    Comment TEXT, CreatedBy INTEGER, ExternalID INTEGER, Deleted INTEGER NOT NULL DEFAULT 0);

CREATE TABLE FavoriteJourney (FavoriteJourneyID INTEGER PRIMARY KEY AUTOINCREMENT, Reference TEXT, Comment TEXT, Origin INTEGER,
    Destination INTEGER, ProcessingDate TEXT, CreatedBy INTEGER, ExternalID INTEGER, Deleted INTEGER NOT NULL DEFAULT 0);
