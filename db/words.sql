-- Sample word database (assets/quabera.jet): the tables and columns that DBManagerWords reads.
CREATE TABLE native_language (language_id INTEGER PRIMARY KEY, language_name TEXT, language_code TEXT, feminine_id INTEGER, itef_tag TEXT);
CREATE TABLE language (language_id INTEGER PRIMARY KEY, language_code TEXT, language_name TEXT, to_language_id INTEGER, gender INTEGER, masculine_id INTEGER);
CREATE TABLE command (command_id INTEGER, language_id INTEGER, command_name TEXT);
CREATE TABLE category (category_id INTEGER, language_id INTEGER, category_name TEXT);
CREATE TABLE phrase (phrase_id INTEGER, language_id INTEGER, phrase TEXT);
CREATE TABLE phonetics (phrase_id INTEGER, language_id INTEGER, alphabet_id INTEGER, description TEXT);
CREATE TABLE phrase_category (phrase_id INTEGER, category_id INTEGER, needs_filtering INTEGER, order_by INTEGER);
CREATE TABLE phrase_language (phrase_id INTEGER, language_id INTEGER, tie_source INTEGER, tie_target INTEGER);

-- Native languages; Hebrew (28) is the target and is left out of the native list.
INSERT INTO native_language VALUES (1, 'English', 'en', 0, 'en');
INSERT INTO native_language VALUES (2, 'Français', 'fr', 0, 'fr');
INSERT INTO native_language VALUES (3, 'العربية', 'ar', 0, 'ar');
INSERT INTO native_language VALUES (28, 'עברית', 'he', 0, 'he');

-- Hebrew for each native language (gender 0: both voices). masculine_id names the male voice;
-- the female voice is the row whose masculine_id is the target row.
INSERT INTO language VALUES (101, 'he', 'Hebrew', 1, 0, 200);
INSERT INTO language VALUES (102, 'he', 'Hébreu', 2, 0, 200);
INSERT INTO language VALUES (103, 'he', 'العبرية', 3, 0, 200);
INSERT INTO language VALUES (200, 'he', 'Hebrew (male voice)', 0, 1, 0);
INSERT INTO language VALUES (301, 'he', 'Hebrew (female voice)', 0, 2, 101);
INSERT INTO language VALUES (302, 'he', 'Hebrew (female voice)', 0, 2, 102);
INSERT INTO language VALUES (303, 'he', 'Hebrew (female voice)', 0, 2, 103);
-- A second target for English speakers, so that the target list has a choice.
INSERT INTO language VALUES (104, 'fr', 'French', 1, 0, 0);

INSERT INTO command VALUES (2, 1, 'Press a key'), (2, 2, 'Appuyez sur une touche'), (2, 3, 'اضغط على مفتاح');
INSERT INTO command VALUES (3, 1, 'Native language'), (3, 2, 'Langue maternelle'), (3, 3, 'اللغة الأم');
INSERT INTO command VALUES (4, 1, 'Translate to'), (4, 2, 'Traduire en'), (4, 3, 'ترجم إلى');
INSERT INTO command VALUES (6, 1, 'Favorites'), (6, 2, 'Favoris'), (6, 3, 'المفضلة');
INSERT INTO command VALUES (7, 1, 'Options'), (7, 2, 'Options'), (7, 3, 'خيارات');
INSERT INTO command VALUES (20, 1, 'Back'), (20, 2, 'Retour'), (20, 3, 'رجوع');
INSERT INTO command VALUES (28, 1, 'About'), (28, 2, 'À propos'), (28, 3, 'حول');
INSERT INTO command VALUES (40, 1, 'Home'), (40, 2, 'Accueil'), (40, 3, 'الرئيسية');
INSERT INTO command VALUES (47, 1, 'Search'), (47, 2, 'Recherche'), (47, 3, 'بحث');
INSERT INTO command VALUES (66, 1, 'Categories'), (66, 2, 'Catégories'), (66, 3, 'الفئات');
INSERT INTO command VALUES (70, 1, 'Select gender'), (70, 2, 'Choisissez le genre'), (70, 3, 'اختر الجنس');
INSERT INTO command VALUES (117, 1, 'Settings'), (117, 2, 'Réglages'), (117, 3, 'الإعدادات');
INSERT INTO command VALUES (119, 1, 'Male'), (119, 2, 'Homme'), (119, 3, 'ذكر');
INSERT INTO command VALUES (120, 1, 'Female'), (120, 2, 'Femme'), (120, 3, 'أنثى');
INSERT INTO command VALUES (121, 1, 'Do you want to see 18+ content?'), (121, 2, 'Voulez-vous voir le contenu 18+ ?'), (121, 3, 'هل تريد رؤية محتوى +18؟');
INSERT INTO command VALUES (122, 1, 'Hide'), (122, 2, 'Masquer'), (122, 3, 'إخفاء');
INSERT INTO command VALUES (123, 1, 'Always hide'), (123, 2, 'Toujours masquer'), (123, 3, 'إخفاء دائما');
INSERT INTO command VALUES (124, 1, 'To see it again you will need to reinstall.'), (124, 2, 'Pour le revoir, il faudra réinstaller.'), (124, 3, 'لرؤيته مجددا يجب إعادة التثبيت.');
INSERT INTO command VALUES (125, 1, 'You can show it again from the information screen with your PIN.'), (125, 2, 'Vous pouvez le réafficher depuis l''écran d''information avec votre code.'), (125, 3, 'يمكنك إظهاره من شاشة المعلومات برمزك.');
INSERT INTO command VALUES (126, 1, 'Hide 18+ content'), (126, 2, 'Masquer le contenu 18+'), (126, 3, 'إخفاء محتوى +18');
INSERT INTO command VALUES (127, 1, 'Unhide 18+ content'), (127, 2, 'Afficher le contenu 18+'), (127, 3, 'إظهار محتوى +18');
INSERT INTO command VALUES (128, 1, 'Travel apps'), (128, 2, 'Applis de voyage'), (128, 3, 'تطبيقات السفر');
INSERT INTO command VALUES (129, 1, 'Upgrade'), (129, 2, 'Mise à niveau'), (129, 3, 'ترقية');
INSERT INTO command VALUES (130, 1, 'Feedback'), (130, 2, 'Commentaires'), (130, 3, 'ملاحظات');
INSERT INTO command VALUES (131, 1, 'More from Quabera'), (131, 2, 'Plus de Quabera'), (131, 3, 'المزيد من Quabera');
INSERT INTO command VALUES (132, 1, 'Yes'), (132, 2, 'Oui'), (132, 3, 'نعم');
INSERT INTO command VALUES (133, 1, 'Cancel'), (133, 2, 'Annuler'), (133, 3, 'إلغاء');
INSERT INTO command VALUES (134, 1, 'OK'), (134, 2, 'OK'), (134, 3, 'موافق');
INSERT INTO command VALUES (135, 1, 'Wrong PIN'), (135, 2, 'Code erroné'), (135, 3, 'رمز خاطئ');

-- Category 1 is for everyone; 19 holds 18+ content.
INSERT INTO category VALUES (1, 1, 'Basics'), (1, 2, 'Essentiel'), (1, 3, 'أساسيات');
INSERT INTO category VALUES (19, 1, 'Romance'), (19, 2, 'Romance'), (19, 3, 'رومانسية');

INSERT INTO phrase VALUES (1, 1, 'Hello'), (1, 2, 'Bonjour'), (1, 3, 'مرحبا');
INSERT INTO phrase VALUES (2, 1, 'Thank you'), (2, 2, 'Merci'), (2, 3, 'شكرا');
INSERT INTO phrase VALUES (3, 1, 'Where is the bathroom?'), (3, 2, 'Où sont les toilettes ?'), (3, 3, 'أين الحمام؟');
INSERT INTO phrase VALUES (4, 1, 'I love you'), (4, 2, 'Je t''aime'), (4, 3, 'أحبك');
INSERT INTO phrase VALUES (5, 1, 'You are beautiful'), (5, 2, 'Tu es belle'), (5, 3, 'أنت جميلة');
INSERT INTO phrase SELECT p.phrase_id, l.language_id, p.phrase FROM (
    SELECT 1 AS phrase_id, 'שלום' AS phrase UNION ALL SELECT 2, 'תודה' UNION ALL
    SELECT 3, 'איפה השירותים?' UNION ALL SELECT 4, 'אני אוהב אותך' UNION ALL SELECT 5, 'את יפה') p,
    (SELECT language_id FROM language WHERE language_code = 'he' AND to_language_id > 0) l;
INSERT INTO phrase VALUES (1, 104, 'Bonjour'), (2, 104, 'Merci');

-- Phonetics in Latin letters (alphabet 1) and in Arabic letters (alphabet 5).
INSERT INTO phonetics SELECT p.phrase_id, l.language_id, 1, p.description FROM (
    SELECT 1 AS phrase_id, 'shalom' AS description UNION ALL SELECT 2, 'toda' UNION ALL
    SELECT 3, 'eifo ha-sherutim?' UNION ALL SELECT 4, 'ani ohev otach' UNION ALL SELECT 5, 'at yafa') p,
    (SELECT language_id FROM language WHERE language_id IN (101, 102)) l;
INSERT INTO phonetics VALUES (1, 103, 5, 'شالوم'), (2, 103, 5, 'تودا'), (3, 103, 5, 'إيفو هاشيروتيم؟'),
    (4, 103, 5, 'أني أوهيف أوتاخ'), (5, 103, 5, 'آت يافا');

INSERT INTO phrase_category VALUES (1, 1, 0, 1), (2, 1, 0, 2), (3, 1, 1, 3), (4, 19, 0, 1), (5, 19, 0, 2);
-- Phrase 3 needs filtering and is tied to each native language.
INSERT INTO phrase_language VALUES (3, 1, 1, 0), (3, 2, 1, 0), (3, 3, 1, 0);
